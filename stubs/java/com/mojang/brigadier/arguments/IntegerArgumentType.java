// Stand-in of Brigadier (not served by Maven Central), written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {

    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String input) throws CommandSyntaxException {
        int value;
        try {
            // Here a token such as 12x fails as an invalid integer, while Brigadier reads 12 and
            // then refuses the x.
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + input + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Integer must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
