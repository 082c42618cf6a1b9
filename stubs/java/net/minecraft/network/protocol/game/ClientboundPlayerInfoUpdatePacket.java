// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;

/** Tells clients to refresh player list entries; the stand-in has no clients, so it holds nothing. */
public class ClientboundPlayerInfoUpdatePacket {

    public enum Action {
        UPDATE_DISPLAY_NAME
    }

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
    }
}
