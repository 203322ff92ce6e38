// Stand-in for Brigadier (com.mojang:brigadier is not served here): one node of the command tree,
// a literal word when it has no argument type, else a named argument; a source that fails its
// requirement can't use it.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private SuggestionProvider<S> suggestions;
    private Predicate<S> requirement = source -> true;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions, Predicate<S> requirement) {
        this(name, type);
        this.command = command;
        this.suggestions = suggestions;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        node.getChildren().forEach(existing::addChild);
    }

    /** Reads this node's word or argument from the reader; an argument's value goes into arguments. */
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        if (type == null) {
            int end = reader.getCursor() + name.length();
            if (!reader.getString().startsWith(name, reader.getCursor())) return false;
            reader.setCursor(end);
            return true;
        }
        try {
            int start = reader.getCursor();
            Object value = type.parse(reader);
            // Reading nothing counts as a failure here; in Brigadier only the argument type
            // decides, by throwing.
            if (reader.getCursor() == start) return false;
            arguments.put(name, value);
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (type == null) {
            // Case-sensitive here; Brigadier's literal node compares lower-cased forms.
            if (name.startsWith(builder.getRemaining())) builder.suggest(name);
            return builder.buildFuture();
        }
        // With no custom provider this suggests nothing, whereas Brigadier's argument node falls
        // back to the argument type's own suggestions.
        if (suggestions == null) return builder.buildFuture();
        try {
            return suggestions.getSuggestions(context, builder);
        } catch (CommandSyntaxException e) {
            return builder.buildFuture();
        }
    }
}
