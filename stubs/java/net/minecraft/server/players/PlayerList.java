// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

/** The joined players; a broadcast reaches all of them and is printed once, as "[all] ...". */
public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public void broadcastAll(ClientboundPlayerInfoUpdatePacket packet) {
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[all] " + message);
    }
}
