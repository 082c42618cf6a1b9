/*
 * Decides whether a command source may use a permission node. Single-player servers and non-player
 * sources always pass. A player passes through a rank permission from essx.rankManager or through
 * owner-level operator status.
 */
package de.pelletro.essx;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

public class permissionManager {

    /**
     * Set once when the class loads, from FabricLoader's list of loaded mods.
     */
    private static final boolean permsLoaded = FabricLoader.getInstance().isModLoaded("fabric-permissions-api");

    public static boolean check(CommandSourceStack src, String permission) {

        // Singleplayer: immer erlaubt
        if (src.getServer() != null && src.getServer().isSingleplayer()) {
            return true;
        }

        // Spieler → Rank-Check
        if (src.getEntity() instanceof ServerPlayer serverPlayer) {

            // Recht über den Rang
            if (essx.rankManager.playerHasPermission(serverPlayer, permission)) {
                return true;
            }

            // OPs mit Owner-Level dürfen immer
            Permission opPermission = new Permission.HasCommandLevel(PermissionLevel.OWNERS);
            if (src.permissions().hasPermission(opPermission)) {
                return true;
            }

            // Kein Recht
            src.sendFailure(Component.literal(languageManager.get("no_permission")));
            return false;
        }

        // Nicht-Spieler (z. B. Konsole) erlaubt alles
        return true;
    }
}
