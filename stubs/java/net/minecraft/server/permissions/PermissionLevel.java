// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.permissions;

/** Command levels from lowest to highest: a player, and an operator at owner level. */
public enum PermissionLevel {
    ALL, OWNERS
}
