// Stand-in of Brigadier (not served by Maven Central), written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one token, or the rest of the line when greedy. */
public interface ArgumentType<T> {

    T parse(String input) throws CommandSyntaxException;

    default boolean greedy() {
        return false;
    }
}
