// Stand-in of Brigadier (not served by Maven Central), written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tree of registered commands, runs a typed line (no leading slash) against it and
 * completes a partial line.
 */
public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null);

    public void register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.put(node.name, node);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input, arguments);
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** The completions offered for the last, partly typed token of the line. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        int lastSpace = input.lastIndexOf(' ');
        CommandNode<S> node = lastSpace < 0 ? root : walk(input.substring(0, lastSpace), arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(lastSpace + 1));
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : node.children.values()) {
            if (child.type == null) {
                builder.suggest(child.name);
            } else if (child.suggestions != null) {
                child.suggestions.getSuggestions(context, builder);
            }
        }
        return builder.build().getList();
    }

    /**
     * Walks the tree token by token. A literal that matches the token exactly wins over an
     * argument at the same place; a greedy argument takes the rest of the line.
     */
    private CommandNode<S> walk(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String token = space < 0 ? rest : rest.substring(0, space);
            String after = space < 0 ? "" : rest.substring(space + 1);
            CommandNode<S> next = node.children.get(token);
            if (next == null || next.type != null) {
                next = node.children.values().stream().filter(child -> child.type != null).findFirst()
                        .orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command at '" + token + "'"));
                if (next.type.greedy()) {
                    arguments.put(next.name, next.type.parse(rest));
                    after = "";
                } else {
                    arguments.put(next.name, next.type.parse(token));
                }
            }
            node = next;
            rest = after;
        }
        return node;
    }
}
