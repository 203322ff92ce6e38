// Stand-in for Brigadier (com.mojang:brigadier is not served here): a list of suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<Suggestion> getList() { return suggestions; }

    public static Suggestions merge(List<Suggestions> all) {
        List<Suggestion> list = new ArrayList<>();
        all.forEach(s -> list.addAll(s.getList()));
        return new Suggestions(list);
    }
}
