// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the console (no entity) or a player. Replies go back to that source. */
public class CommandSourceStack {

    private final MinecraftServer server;
    private final Entity entity;
    private final PermissionLevel level;

    public CommandSourceStack(MinecraftServer server, Entity entity, PermissionLevel level) {
        this.server = server;
        this.entity = entity;
        this.level = level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel required
                && level.compareTo(required.level()) >= 0;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored and only this source gets the message, whereas Minecraft,
        // when it is true, also shows it to operators.
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        // Sent without the red style that Minecraft gives failures.
        sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("[console] " + message);
        }
    }
}
