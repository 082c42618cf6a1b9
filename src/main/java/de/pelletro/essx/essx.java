/*
 * Sets up the mod at startup and keeps each online player's scoreboard team in step with their
 * group and rank, so prefixes and name colours show in the tab list. onInitialize loads config and
 * permissions, builds the shared managers, loads the language file and hooks command registration,
 * server start and stop, and player join and disconnect. Each player gets a team named from their
 * UUID; applyRankTeam builds its prefix and colour, and the disconnect and shutdown handlers
 * remove those teams. getFormatFromColorCode and getFormattedPlayerDisplayName turn rank and group
 * colour codes into formatting for other code to use.
 */
package de.pelletro.essx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class essx implements ModInitializer {

    /**
     * Read once when the class is loaded; orElseThrow makes that loading fail if no mod container
     * with id "essx" is present.
     */
    public static final String VERSION = FabricLoader.getInstance()
            .getModContainer("essx")
            .orElseThrow()
            .getMetadata()
            .getVersion()
            .getFriendlyString();

    /**
     * These static managers are set only in onInitialize, so applyRankTeam and
     * getFormattedPlayerDisplayName must not run before it.
     */
    public static rankManager rankManager;
    public static groupManager groupManager;
    public static languageManager languageManager;
    /**
     * Null until the SERVER_STARTED event fires.
     */
    public static MinecraftServer serverInstance;

    @Override
    public void onInitialize() {
        // Config must be loaded first, because the command callback reads areEssxCommandsAllowed
        // and setupLanguage reads getLanguageFileName from it.
        EssxConfigManager.loadConfig();
        essxPermissions.load();

        rankManager = new rankManager();
        groupManager = new groupManager();

        if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api")) {
            // The permission checker is registered only when the permissions API mod is present.
            PermissionApiInitializer.registerPermissionChecker(rankManager);
        }

        setupLanguage();

        // One essxCommands instance is created here and reused by every run of the registration
        // callback below.
        essxCommands commands = new essxCommands();

        new ChatListener(rankManager, groupManager);

        // Only the essx commands depend on the config flag; rank and group commands are registered
        // on every callback run, each time with new command objects.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            if (EssxConfigManager.areEssxCommandsAllowed()) {
                commands.registerCommands(dispatcher);
            }

            rankCommands rankCmds = new rankCommands(rankManager, commands);
            rankCmds.register(dispatcher);

            groupCommands groupCmds = new groupCommands(groupManager, commands);
            groupCmds.register(dispatcher);
        });

        // Server hochgefahren
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            serverInstance = server;
            // serverInstance is stored before the update check, so the static field is set once
            // any later code runs.
            UpdateChecker.checkForUpdates(server);
            System.out.println("[ESSX] Server gestartet — Teams werden beim Spieler-Join erstellt.");
        });

        // Server wird heruntergefahren → alle Teams bereinigen
        ServerLifecycleEvents.SERVER_STOPPING.register(essx::cleanupAllTeamsAndPlayers);

        // Spieler beitritt → Team erstellen und Rang/Gruppe anwenden
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;

            // Team auf dem Server-Thread anwenden
            server.execute(() -> {
                // server.execute hands the team update to the server's task executor rather than
                // doing scoreboard work inside the connection callback.
                applyRankTeam(player);
            });

            UpdateChecker.notifyPlayerIfUpdateAvailable(player);
            // Sends every client a display-name update for the joining player, so tab lists
            // reflect the new name.
            server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                    List.of(player)
            ));
        });

        // Spieler disconnect → Team entfernen
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerPlayer player = handler.player;
            // Same naming rule as applyRankTeam: UUID 123e4567-e89b-… loses its dashes, keeps the
            // first 10 characters, and gives "essx_123e4567e8".
            String teamName = "essx_" + player.getStringUUID().replace("-", "").substring(0, 10);
            ServerScoreboard scoreboard = server.getScoreboard();
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            // Players who never had a team applied get none here, so the null check skips them.
            if (team != null) {
                scoreboard.removePlayerFromTeam(player.getScoreboardName(), team);
                scoreboard.removePlayerTeam(team);
            }
        });

        System.out.println("[ESSX] MOD STARTED!");
    }

    /**
     * Entfernt alle essx_ Teams und ihre Spieler beim Shutdown
     */
    public static void cleanupAllTeamsAndPlayers(MinecraftServer server) {
        ServerScoreboard scoreboard = server.getScoreboard();
        // First detaches each online player from their own team and sends clients a display-name
        // update for them.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String teamName = "essx_" + player.getStringUUID().replace("-", "").substring(0, 10);

            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            if (team != null) {
                scoreboard.removePlayerFromTeam(player.getScoreboardName(), team);
            }

            server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                    List.of(player)
            ));
        }

        // Names are collected into a list before any removal, so teams are not removed from the
        // collection while it is still being streamed.
        List<String> teamsToRemove = scoreboard.getPlayerTeams().stream()
                .filter(team -> team.getName().startsWith("essx_"))
                .map(PlayerTeam::getName)
                .toList();

        teamsToRemove.forEach(teamName -> {
            // Each team is looked up again by name before removal, and the null check skips any
            // name that no longer resolves.
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            if (team != null) {
                scoreboard.removePlayerTeam(team);
            }
        });

        // The count covers every essx_ team found, including those of players who had already
        // left.
        System.out.println("[ESSX] Cleanup: " + teamsToRemove.size() + " Teams entfernt.");
    }

    /**
     * Erstellt/aktualisiert das Team des Spielers (Rank, Gruppe, Farben)
     */
    public static void applyRankTeam(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // A player with no server attached gets no team.
        if (server == null) return;

        Scoreboard scoreboard = server.getScoreboard();
        String teamName = "essx_" + player.getStringUUID().replace("-", "").substring(0, 10);

        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        // Reuses the existing team on later calls, so repeated calls update the prefix and colour
        // instead of creating duplicates.
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
        }

        // Rang und Gruppe abrufen
        rank r = rankManager.getPlayerRank(player);
        group g = groupManager.getPlayerGroup(player);

        // Team-Prefix aufbauen
        MutableComponent prefix = Component.literal("");

        // Gruppe zuerst (z.B. [ADMIN])
        if (g != null) {
            // Config colours use '&' codes; replacing them with '§' lets the literal text carry
            // legacy formatting, e.g. "&c" and "[ADMIN]" give "§c[ADMIN] ".
            String groupColor = g.getColor().replace('&', '§');
            prefix.append(Component.literal(groupColor + g.getPrefix() + " "));
        }

        // Rang als nächstes (z.B. VIP)
        if (r != null) {
            String rankColor = r.getColor().replace('&', '§');
            // The rank part follows the group part, each ending in a space, e.g. "§c[ADMIN] §6VIP
            // ".
            prefix.append(Component.literal(rankColor + r.getPrefix() + " "));
        }

        // Team-Prefix und Suffix setzen
        team.setPlayerPrefix(prefix);
        // The suffix is reset to empty on every call.
        team.setPlayerSuffix(Component.literal(""));

        // Farbe des Spielernamens setzen (bei fehlendem Rang → WHITE)
        if (r != null) {
            // Only the rank's colour sets the name colour; the group colour affects only the
            // prefix.
            team.setColor(getFormatFromColorCode(r.getColor()));
        } else {
            // Without a rank the name colour is white, even when a group is set.
            team.setColor(ChatFormatting.WHITE);
        }

        // Spieler im Team setzen
        scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
    }

    /** Lädt Sprachdateien */
    private void setupLanguage() {
        try {
            // Relative path, so the folder is resolved against the server's working directory.
            File languageFolder = new File("config/ESSX/language");
            if (!languageFolder.exists()) languageFolder.mkdirs();

            File enFile = new File(languageFolder, "en.json");
            // The default English file is written only when missing, so edits to an existing
            // en.json are kept.
            if (!enFile.exists()) {
                enFile.createNewFile();
                try (FileWriter writer = new FileWriter(enFile)) {
                    writer.write("""
                        {
                          "home_set": "Home '{0}' set!",
                          "home_not_found": "Home doesn't exist!",
                          "home_deleted": "Home deleted!",
                          "home_renamed": "Home renamed!",
                          "home_already_exists": "A home with that name already exists!",
                          "spawn_set": "Spawn set!",
                          "spawn_tp": "You have been teleported!",
                          "no_permission": "You don't have the required permissions!",
                          "no_player_with_rank": "No ranks given to players!",
                          "no_ranks_created": "No ranks created!",
                          "rank_removed_from_player": "Rank removed from player!",
                          "rank_does_not_exist": "Rank doesn't exist!",
                          "rank_not_held": "The player doesn't hold that rank!",
                          "player_not_found": "Player was not found!",
                          "rank_assigned": "Assigned rank %s to player %s.",
                          "rank_changed": "Changed player %s's rank from %s to %s.",
                          "permission_removed": "Permission removed!",
                          "permission_added": "Permission added!",
                          "rank_deleted": "Rank deleted!",
                          "rank_created": "Rank created!",
                          "rank_already_exists": "Rank already exists!",
                          "choose_color_and_prefix": "Please choose a color and a prefix!",
                          "weather_sun": "Weather set to sun!",
                          "weather_rain": "Weather set to rain!",
                          "weather_storm": "Weather set to storm!",
                          "time_day": "Time set to day!",
                          "time_night": "Time set to night!",
                          "tpa_send": "TPA request sent!",
                          "tpa_received": "You have a new TPA request!",
                          "tpahere_send": "TPA-Here request sent!",
                          "tpahere_received": "You have a new TPA-Here request!",
                          "no_tpa_request": "You have no TPA requests!",
                          "tp_was_denied": "Your TPA request was denied!",
                          "tp_denied": "You have denied the TPA request!",
                          "unsave_tpr": "Unsafe teleport location, please try again!",
                          "tpr_success": "You have been teleported to a random location!",
                          "no_spawn": "There is no spawn point set!",
                          "home_tp": "You have been teleported to your home!",
                          "group_already_exists": "Group already exists!",
                          "group_created": "Group created!",
                          "group_deleted": "Group deleted!",
                          "group_not_found": "Group not found!",
                          "group_does_not_exist": "Group does not exist!",
                          "group_assigned": "Assigned group %s to player %s.",
                          "group_removed_from_player": "Group removed from player!",
                          "no_groups_created": "No groups created!",
                          "no_player_with_group": "No groups given to players!"
                        }""");
                }
            }

            // languageManager mit der konfigurierten Sprachdatei erzeugen, sonst en.json
            String langFileName = EssxConfigManager.getLanguageFileName();
            File langFile = new File(languageFolder, langFileName);
            // An unknown or missing configured file falls back to en.json.
            if (!langFile.exists()) langFile = enFile;
            languageManager = new languageManager(langFile);

        } catch (IOException e) {
            // On IOException the stack trace is printed and this call leaves languageManager
            // unassigned.
            e.printStackTrace();
        }
    }

    /**
     * Matches only an exact two-character code: "&C" or "§c" become "&c" and give RED, while null,
     * "&f", formatting codes or longer strings such as "&c&l" all give WHITE.
     */
    public static ChatFormatting getFormatFromColorCode(String code) {
        if (code == null) return ChatFormatting.WHITE;
        // '§' is normalised to '&' and the text lowercased, so both config and already-converted
        // colours match the same cases.
        code = code.replace("§", "&").toLowerCase();
        return switch (code) {
            case "&0" -> ChatFormatting.BLACK;
            case "&1" -> ChatFormatting.DARK_BLUE;
            case "&2" -> ChatFormatting.DARK_GREEN;
            case "&3" -> ChatFormatting.DARK_AQUA;
            case "&4" -> ChatFormatting.DARK_RED;
            case "&5" -> ChatFormatting.DARK_PURPLE;
            case "&6" -> ChatFormatting.GOLD;
            case "&7" -> ChatFormatting.GRAY;
            case "&8" -> ChatFormatting.DARK_GRAY;
            case "&9" -> ChatFormatting.BLUE;
            case "&a" -> ChatFormatting.GREEN;
            case "&b" -> ChatFormatting.AQUA;
            case "&c" -> ChatFormatting.RED;
            case "&d" -> ChatFormatting.LIGHT_PURPLE;
            case "&e" -> ChatFormatting.YELLOW;
            default -> ChatFormatting.WHITE;
        };
    }
    /**
     * Builds the same group-then-rank prefix as applyRankTeam, but with no space between the two
     * parts, followed by the plain player name.
     */
    public static MutableComponent getFormattedPlayerDisplayName(ServerPlayer player) {
        rank r = rankManager.getPlayerRank(player);
        group g = groupManager.getPlayerGroup(player);

        MutableComponent displayName = Component.literal("");

        if (g != null) {
            String groupColor = g.getColor().replace('&', '§');
            String groupPrefix = g.getPrefix();
            // With group "&c"/"[ADMIN]", rank "&6"/"VIP" and name Alex, the result reads
            // "§c[ADMIN]§6VIP Alex".
            displayName = displayName.append(Component.literal(groupColor + groupPrefix));
        }

        if (r != null) {
            String rankColor = r.getColor().replace('&', '§');
            String rankPrefix = r.getPrefix();
            displayName = displayName.append(Component.literal(rankColor + rankPrefix));
        }

        // Leerzeichen nur wenn schon was rein kam
        if (!displayName.getString().isEmpty()) {
            displayName = displayName.append(Component.literal(" "));
        }

        displayName = displayName.append(Component.literal(player.getName().getString()));
        return displayName;
    }


}
