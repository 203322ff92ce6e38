// Stand-in for Brigadier (com.mojang:brigadier is not served here): parses a typed line down the
// nodes of the command tree that its source can use, runs the command it reaches and gives
// suggestions for the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new HashMap<>();
        List<ParseResults.ParsedNode<S>> nodes = new ArrayList<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            CommandNode<S> next = null;
            int start = reader.getCursor();
            // The first usable child in insertion order that parses up to a space or the line's
            // end wins; Brigadier tries every relevant child, keeps the best parse and follows
            // redirects, which these nodes lack.
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                if (child.canUse(source) && child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            nodes.add(new ParseResults.ParsedNode<>(next, start, reader.getCursor()));
            node = next;
            if (!reader.canRead(2)) break;
            reader.skip();
        }
        return new ParseResults<>(new CommandContext<>(source, arguments, node.getCommand()), nodes, reader);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        // Brigadier throws the argument type's own error when exactly one child failed with one;
        // here failed children leave no error, so only these messages arise.
        if (reader.canRead()) {
            throw new CommandSyntaxException(parse.getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command",
                reader.getString(), reader.getCursor());
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    /** Suggests the children of the node before the word that the end of the line is in. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandNode<S> parent = root;
        int start = 0;
        for (ParseResults.ParsedNode<S> parsed : parse.getNodes()) {
            if (parsed.end() >= input.length()) {
                start = parsed.start();
                break;
            }
            parent = parsed.node();
            start = parsed.end() + 1;
        }
        if (start > input.length()) return CompletableFuture.completedFuture(new Suggestions(List.of()));
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getContext().getSource())) continue;
            all.add(child.listSuggestions(parse.getContext(), new SuggestionsBuilder(input, start)).join());
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
