// Stand-in of fabric-permissions-api (not served by Maven Central), written from the mod's calls.
package me.lucko.fabric.api.permissions.v0;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.commands.CommandSourceStack;

/** Asked whether a source holds a permission node; the first answer that is not DEFAULT wins. */
@FunctionalInterface
public interface PermissionCheckEvent {

    Event<PermissionCheckEvent> EVENT = new Event<>(listeners -> (source, permission) -> listeners.stream()
            .map(listener -> listener.onPermissionCheck(source, permission))
            .filter(answer -> answer != TriState.DEFAULT)
            .findFirst().orElse(TriState.DEFAULT));

    TriState onPermissionCheck(CommandSourceStack source, String permission);
}
