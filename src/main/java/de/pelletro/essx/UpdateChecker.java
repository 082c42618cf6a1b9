/*
 * Queries a version-listing web API off the server thread and picks the highest featured release
 * built for the running Minecraft version. If that release is newer than the installed mod, it is
 * cached in static fields. Players holding the essx.update permission are then told: everyone
 * online at once through a task queued on the server thread, and anyone passed to
 * notifyPlayerIfUpdateAvailable afterwards. Failed requests, non-200 statuses and malformed
 * responses are only logged and leave no update flagged.
 */
package de.pelletro.essx;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger("ESSX UpdateChecker");
    private static final Gson GSON = new Gson();

    private static final String MODRINTH_PROJECT_ID = "essx_rank_manager";
    /**
     * The API base can be replaced through the essx.modrinth.api system property; the project ID
     * and the version path are always appended to it.
     */
    private static final String MODRINTH_API_URL = System.getProperty("essx.modrinth.api", "https://api.modrinth.com/v2")
            + "/project/" + MODRINTH_PROJECT_ID + "/version";

    /**
     * Set only by processAndCache when a strictly newer release is found and never cleared, so
     * once flagged it stays flagged for the life of the process.
     */
    private static String cachedLatestVersion = null;
    private static boolean updateAvailable = false;

    public static void checkForUpdates(MinecraftServer server) {
        LOGGER.info("[ESSX] Checking for updates...");

        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(MODRINTH_API_URL))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", "example-dev/essx-rank-manager/" + essx.VERSION)
                .GET()
                .build();

        // supplyAsync runs the blocking send on the common pool, so this method returns at once.
        // The connect timeout and the request timeout are each ten seconds.
        CompletableFuture.supplyAsync(() -> {
            try {
                HttpResponse<String> response = client.send(
                        request, HttpResponse.BodyHandlers.ofString());

                if (response.statusCode() == 200)
                    return response.body();

                LOGGER.warn("[ESSX] Modrinth returned status {}", response.statusCode());
                // Null tells the next stage to skip processing.
                return null;

            } catch (IOException | InterruptedException e) {
                LOGGER.warn("[ESSX] Update check failed: {}", e.getMessage());
                return null;
            }
        }).thenAccept(body -> {
            if (body == null)
                return;
            processAndCache(body, server);
        });
    }

    public static void notifyPlayerIfUpdateAvailable(ServerPlayer player) {
        // Nothing is sent until a newer version has been cached.
        if (!updateAvailable || cachedLatestVersion == null)
            return;

        // Only players granted essx.update by the rank manager see the notice.
        if (!essx.rankManager.playerHasPermission(player, "essx.update"))
            return;

        player.sendSystemMessage(buildUpdateMessage(cachedLatestVersion), false);
    }

    /**
     * Runs on whichever thread completed the HTTP future, which is why the player messaging below
     * is handed to the server thread.
     */
    private static void processAndCache(String body, MinecraftServer server) {
        try {
            String currentMcVersion = FabricLoader.getInstance()
                    .getModContainer("minecraft")
                    .orElseThrow()
                    .getMetadata()
                    .getVersion()
                    .getFriendlyString();

            Version currentModVersion = FabricLoader.getInstance()
                    .getModContainer("essx")
                    .orElseThrow()
                    .getMetadata()
                    .getVersion();

            JsonArray versions = GSON.fromJson(body, JsonArray.class);
            if (versions == null || versions.isEmpty()) {
                LOGGER.info("[ESSX] No versions found on Modrinth.");
                return;
            }

            Version latestVersion = null;

            // Pick the highest featured release built for the running Minecraft version
            for (int i = 0; i < versions.size(); i++) {
                JsonObject versionObj = versions.get(i).getAsJsonObject();

                // A missing featured key or game_versions array throws, and the outer catch then
                // logs the error and abandons the whole check.
                if (!versionObj.get("featured").getAsBoolean())
                    continue;

                JsonArray gameVersions = versionObj.getAsJsonArray("game_versions");
                // Membership is tested by JSON equality, so the running version string must appear
                // exactly as written in game_versions.
                if (!gameVersions.contains(GSON.toJsonTree(currentMcVersion)))
                    continue;

                String versionNumber = versionObj.get("version_number").getAsString();

                // An unparsable version_number skips only that entry. Comparison uses Fabric's
                // version ordering, so 1.10.0 ranks above 1.9.0, where plain string order would
                // not.
                try {
                    Version parsed = Version.parse(versionNumber);
                    if (latestVersion == null || parsed.compareTo(latestVersion) > 0) {
                        latestVersion = parsed;
                    }
                } catch (VersionParsingException e) {
                    LOGGER.warn("[ESSX] Could not parse version '{}': {}",
                            versionNumber, e.getMessage());
                }
            }

            if (latestVersion == null) {
                LOGGER.info("[ESSX] No matching version found for MC {}.", currentMcVersion);
                return;
            }

            // A release equal to or older than the installed one is not cached.
            if (latestVersion.compareTo(currentModVersion) > 0) {
                cachedLatestVersion = latestVersion.getFriendlyString();
                updateAvailable = true;
                LOGGER.warn("[ESSX] Update available! {} → {}",
                        currentModVersion.getFriendlyString(), cachedLatestVersion);

                // The player list is read on the server thread, not on the async thread that got
                // here.
                server.execute(() -> {
                    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                        notifyPlayerIfUpdateAvailable(player);
                    }
                });

            } else {
                LOGGER.info("[ESSX] Up to date ({})", currentModVersion.getFriendlyString());
            }

        } catch (Exception e) {
            LOGGER.error("[ESSX] Error processing update response: {}", e.getMessage());
        }
    }

    /**
     * Shows the running version from essx.VERSION next to the cached newer one, then the project
     * page address as plain green text with no click action attached.
     */
    private static Component buildUpdateMessage(String latestVersion) {
        return Component.literal("")
                .append(Component.literal("[ESSX] ").withStyle(ChatFormatting.GOLD))
                .append(Component.literal("New update available! ").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(essx.VERSION + " → " + latestVersion)
                        .withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" | ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("https://modrinth.com/mod/essx_rank_manager")
                        .withStyle(ChatFormatting.GREEN));
    }
}
