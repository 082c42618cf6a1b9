/*
 * Replaces each player chat message with one server-wide system message built from the player's
 * group prefix, rank prefix, name, a separator and the text, styled from a JSON design file. The
 * constructor loads that file into a static config before registering the chat hook, so the hook
 * only ever runs after a config is in place. Colors for the name, separator and text come either
 * from the rank or from the config, depending on two flags in the file.
 */
package de.pelletro.essx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ChatListener {

    private final rankManager rankManager;
    private final groupManager groupManager;
    /**
     * Shared by all instances and replaced whenever loadConfig runs; every path through
     * loadConfig, including its failures, leaves it non-null.
     */
    private static ChatConfig config;
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public ChatListener(rankManager rankManager, groupManager groupManager) {
        this.rankManager = rankManager;
        this.groupManager = groupManager;
        // Loading has to come before register so the hook never reads a null config.
        loadConfig();
        register();
    }

    public void register() {
        // Player chat is cancelled and re-sent as a formatted system message
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            // Returning true lets non-player senders through unchanged, while returning false
            // below cancels the player's own message so the formatted broadcast is the only copy
            // shown.
            if (!(sender instanceof ServerPlayer player))
                return true;

            rank r = rankManager.getPlayerRank(player);
            group g = groupManager.getPlayerGroup(player);

            // The group prefix is appended before the rank prefix, and either may be missing.
            MutableComponent combinedPrefixText = Component.literal("");

            if (g != null) {
                // Only the color code has its ampersands turned into section signs, so "&c"
                // becomes "§c", which the client reads as formatting; the prefix text itself is
                // used exactly as stored.
                String groupColor = g.getColor().replace('&', '§');
                String groupPrefix = g.getPrefix();
                combinedPrefixText.append(Component.literal(groupColor + groupPrefix));
            }

            if (r != null) {
                String rankColor = r.getColor().replace('&', '§');
                String rankPrefix = r.getPrefix();
                combinedPrefixText.append(Component.literal(rankColor + rankPrefix));
            }

            // A space is added only when some prefix text was appended, so a player with neither
            // group nor rank starts directly with the name.
            if (!combinedPrefixText.getString().isEmpty())
                combinedPrefixText.append(Component.literal(" "));

            MutableComponent playerNameText;
            // The rank color is used only when the flag is on and the player has a rank; in every
            // other case the configured name color applies.
            if (config.chat.player_name_color_from_rank && r != null) {
                playerNameText = Component.literal(player.getName().getString())
                        .withStyle(essx.getFormatFromColorCode(r.getColor()));
            } else {
                playerNameText = Component.literal(player.getName().getString())
                        .withStyle(essx.getFormatFromColorCode(config.chat.name_color));
            }

            // With the defaults, the symbol " ->" plus the trailing space gives a line such as
            // "Steve -> hello".
            String colonSymbol = config.chat.colon.symbol;

            MutableComponent colonText;
            if (config.chat.colon.use_rank_color && r != null) {
                colonText = Component.literal(colonSymbol + " ").withStyle(essx.getFormatFromColorCode(r.getColor()));
            } else {
                colonText = Component.literal(colonSymbol + " ")
                        .withStyle(essx.getFormatFromColorCode(config.chat.colon.color));
            }

            // The signed text is wrapped as a literal, so what the player typed is shown as-is and
            // is not parsed as components or color codes.
            MutableComponent messageText = Component.literal(message.signedContent())
                    .withStyle(essx.getFormatFromColorCode(config.chat.message.color));

            MutableComponent finalMessage = combinedPrefixText
                    .append(playerNameText)
                    .append(colonText)
                    .append(messageText);

            // When the level has no server nothing is broadcast, but the original message is still
            // cancelled by the return below.
            MinecraftServer server = player.level().getServer();

            if (server != null) {
                server.getPlayerList().broadcastSystemMessage(finalMessage, false);
            }

            return false;
        });
    }

    /**
     * A missing file is replaced by defaults that are also written to disk. An empty file, which
     * Gson reads as null, or any exception while reading, leaves defaults in memory without
     * rewriting the file.
     */
    private static void loadConfig() {
        try {
            File file = new File("config/ESSX/Chat Design.json");

            if (!file.exists()) {
                config = new ChatConfig();
                saveConfig();
            } else {
                try (FileReader reader = new FileReader(file)) {
                    config = gson.fromJson(reader, ChatConfig.class);
                }
                if (config == null) {
                    config = new ChatConfig();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = new ChatConfig();
        }
    }

    /**
     * Writes the current static config pretty-printed; a write error is printed and otherwise
     * ignored.
     */
    private static void saveConfig() {
        try (FileWriter writer = new FileWriter(new File("config/ESSX/Chat Design.json"))) {
            gson.toJson(config, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field names are the JSON keys, so renaming a field changes which key is read; keys absent
     * from the file keep these initial values.
     */
    public static class ChatConfig {
        Chat chat = new Chat();

        public static class Chat {
            boolean player_name_color_from_rank = false;

            String name_color = "&8";

            Colon colon = new Colon();
            Message message = new Message();

            public static class Colon {
                boolean use_rank_color = false;
                String color = "&7";
                String symbol = " ->";
            }

            public static class Message {
                String color = "&f";
            }
        }
    }
}
