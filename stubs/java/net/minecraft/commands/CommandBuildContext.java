// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.commands;

/** The registries that command arguments may look things up in; the mod uses none. */
public interface CommandBuildContext {
}
