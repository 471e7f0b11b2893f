// Replacement for Brigadier's CommandDispatcher: parses a command line down the tree, runs it, offers completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = walk(new StringReader(input), arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions for the last, partly typed word of the input. */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = start == 0 ? root : walk(new StringReader(input.substring(0, start - 1)), arguments);
        List<String> completions = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral() && child.getName().startsWith(builder.getRemainingLowerCase())) {
                completions.add(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                completions.addAll(child.getCustomSuggestions()
                        .getSuggestions(new CommandContext<>(source, arguments), builder).join().getList());
            }
        }
        return completions;
    }

    private CommandNode<S> walk(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Incorrect argument for command");
                }
                reader.skip();
                if (!reader.canRead()) {
                    break;
                }
            }
            int start = reader.getCursor();
            CommandSyntaxException error = new CommandSyntaxException(UNKNOWN);
            CommandNode<S> next = null;
            // The first child that parses wins, in child order, and an argument's error replaces
            // the unknown command error. Brigadier instead tries every relevant child and keeps
            // the best parse.
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (!child.isLiteral()) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException exception) {
                    if (!child.isLiteral()) {
                        error = exception;
                    }
                }
            }
            if (next == null) {
                throw error;
            }
            node = next;
        }
        return node;
    }
}
