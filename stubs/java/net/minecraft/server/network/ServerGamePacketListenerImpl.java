// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A joined player's connection; the connection events hand it over. */
public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
