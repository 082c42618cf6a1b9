/*
 * Hands permission checks from the fabric-permissions API to the rank manager whenever the source
 * is a player.
 */
package de.pelletro.essx;

import me.lucko.fabric.api.permissions.v0.PermissionCheckEvent;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.world.entity.player.Player;

public class PermissionApiInitializer {

    public static void registerPermissionChecker(rankManager rankManager) {
        // Sources without a player entity, such as the console, get TriState.DEFAULT, which leaves
        // the decision to other handlers or the caller's fallback.
        PermissionCheckEvent.EVENT.register((source, permission) -> source.getEntity() instanceof Player player
                ? rankManager.check(player, permission) : TriState.DEFAULT);
    }
}
