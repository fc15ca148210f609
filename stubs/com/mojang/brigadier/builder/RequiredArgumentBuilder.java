// Stand-in for Brigadier's RequiredArgumentBuilder: a node that reads a named value of its type.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    public int parse(String input, int start, Map<String, Object> arguments) throws CommandSyntaxException {
        int end = type.takesRest() ? input.length() : wordEnd(input, start);
        // A bad value throws at once, leaving later siblings untried, whereas Brigadier tries
        // every child before failing.
        arguments.put(name, type.parse(input.substring(start, end)));
        return end;
    }
}
