// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/** Brigadier's builders, typed for CommandSourceStack. */
public class Commands {

    /** Which server the commands are registered for; the stand-in is dedicated. */
    public enum CommandSelection {
        DEDICATED
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
