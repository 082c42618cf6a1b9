// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.world.entity.player.Player;

public final class ServerMessageEvents {

    /** A chat message goes out only if every listener allows it. */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(listeners -> (message, sender, params) ->
            listeners.stream().allMatch(listener -> listener.allowChatMessage(message, sender, params)));

    /**
     * The sender is a ServerPlayer; it is typed as Player here, since Java 17 refuses the mod's
     * "sender instanceof ServerPlayer player" on an expression already of that type.
     */
    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(PlayerChatMessage message, Player sender, ChatType.Bound params);
    }
}
