// Stand-in for Brigadier (com.mojang:brigadier is not served here): what a parse reached.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;

public class ParseResults<S> {
    /** A node that the parse went through and the part of the line that it took. */
    public record ParsedNode<S>(CommandNode<S> node, int start, int end) {}

    private final CommandContext<S> context;
    private final List<ParsedNode<S>> nodes;
    private final StringReader reader;

    public ParseResults(CommandContext<S> context, List<ParsedNode<S>> nodes, StringReader reader) {
        this.context = context;
        this.nodes = nodes;
        this.reader = reader;
    }

    public CommandContext<S> getContext() { return context; }
    public List<ParsedNode<S>> getNodes() { return nodes; }
    public StringReader getReader() { return reader; }
}
