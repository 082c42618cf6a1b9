/*
 * Answers command permission checks from vanilla operator levels.
 */
package de.pelletro.essx;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

public class FabricPermissionsChecker {

    /**
     * Returns true only when the source's permission set grants the owner command level, the
     * highest operator tier.
     */
    public static boolean check(CommandSourceStack src, String permission, boolean defaultValue) {
        Permission opPermission = new Permission.HasCommandLevel(PermissionLevel.OWNERS);

        return src.permissions().hasPermission(opPermission);
    }
}
