/*
 * Holds two server-wide settings, whether ESSX commands are allowed and which language file to
 * use, read from a JSON file in the loader's config directory under an ESSX folder. loadConfig
 * overwrites only the keys present in the file and keeps the current values for the rest. A
 * missing file is created from those values. The getters return whatever the last load left, so
 * they report the defaults until loadConfig has run.
 */
package de.pelletro.essx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EssxConfigManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("ESSX Config");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FOLDER_NAME = "ESSX";
    private static final String CONFIG_FILE_NAME = "essx_config.json";

    private static String languageFileName = "en.json";
    private static boolean allowEssxCommands = false;

    /**
     * Creates the ESSX folder on demand; if that fails the error is logged and the path is still
     * returned, so the following read or write reports its own failure.
     */
    private static Path getConfigPath() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FOLDER_NAME);
        if (!Files.exists(configDir)) {
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                LOGGER.error("Failed to create config directory {}: {}", configDir, e.getMessage());
            }
        }
        return configDir.resolve(CONFIG_FILE_NAME);
    }

    public static void loadConfig() {
        Path configPath = getConfigPath();

        if (Files.exists(configPath)) {
            try (InputStream is = Files.newInputStream(configPath);
                    InputStreamReader reader = new InputStreamReader(is)) {

                // An empty file makes this null and fails at config.has, and JSON that is not an
                // object fails here; both land in the RuntimeException branch and keep the current
                // values.
                JsonObject config = GSON.fromJson(reader, JsonObject.class);

                if (config.has("allow_essx_commands")) {
                    allowEssxCommands = config.get("allow_essx_commands").getAsBoolean();
                }

                if (config.has("language")) {
                    languageFileName = config.get("language").getAsString();
                }

                LOGGER.info("Loaded config: allow_essx_commands = {}, language = {}", allowEssxCommands,
                        languageFileName);

            } catch (IOException | RuntimeException e) {
                LOGGER.error("Failed to load config from {}: {}", configPath, e.getMessage());
            }
        } else {
            saveConfig();
        }
    }

    /**
     * Writes the current values plus the mod version; loadConfig never reads mod_version back.
     */
    public static void saveConfig() {
        Path configPath = getConfigPath();
        JsonObject config = new JsonObject();

        config.addProperty("mod_version", essx.VERSION);
        config.addProperty("allow_essx_commands", allowEssxCommands);
        config.addProperty("language", languageFileName);

        try {
            Files.writeString(configPath, GSON.toJson(config));
            LOGGER.info("Saved default config to {}", configPath);
        } catch (IOException e) {
            LOGGER.error("Failed to save config to {}: {}", configPath, e.getMessage());
        }
    }

    public static boolean areEssxCommandsAllowed() {
        return allowEssxCommands;
    }

    public static String getLanguageFileName() {
        return languageFileName;
    }
}
