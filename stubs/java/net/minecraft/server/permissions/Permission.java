// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.permissions;

public interface Permission {

    /** Held by a source whose command level is at least this level. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
