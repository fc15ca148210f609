// Stand-in for Brigadier's CommandDispatcher: holds the registered trees and parses and runs input.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Walks the tree one space-separated part at a time; a node whose requirement fails is not
     * seen, and the last node reached must have a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        int position = 0;
        while (position < input.length()) {
            ArgumentBuilder<S, ?> next = null;
            // The first child that parses wins; Brigadier parses every child and keeps the best
            // result.
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                int end = child.getRequirement().test(source) ? child.parse(input, position, arguments) : -1;
                if (end >= 0) {
                    next = child;
                    position = end + 1;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == root ? "Unknown command: " : "Incorrect argument: ") + input.substring(position));
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
