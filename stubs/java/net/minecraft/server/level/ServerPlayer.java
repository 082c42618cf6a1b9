// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;

/** A player on the server; what reaches the player is printed as "[NAME] ...". */
public class ServerPlayer extends Player {

    /** Set while the player is joined. */
    public ServerGamePacketListenerImpl connection;
    private final PermissionLevel permissionLevel;

    /** The player appears on the surface at the middle of block 0, 0. */
    public ServerPlayer(ServerLevel level, String name, PermissionLevel permissionLevel) {
        super(level, name, 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
        this.permissionLevel = permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + getScoreboardName() + "] " + message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        sendSystemMessage(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this, permissionLevel);
    }
}
