// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.loader.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Knows the mods from every fabric.mod.json on the class path, plus the game itself as the mod
 * "minecraft" 26.1, and creates their entrypoints.
 */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        // The game counts as mod "minecraft" at the fixed version 26.1, where Fabric Loader
        // reports the version of the game it actually runs.
        add(new ModMetadata("minecraft", parseVersion("26.1"), Map.of()));
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    if (json.has("entrypoints")) {
                        // Each entry is read as a plain class name string; Fabric Loader also
                        // accepts objects with an adapter and a value, which getAsString here
                        // rejects with an exception.
                        json.getAsJsonObject("entrypoints").entrySet().forEach(entry -> entrypoints.put(entry.getKey(),
                                entry.getValue().getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList()));
                    }
                    add(new ModMetadata(json.get("id").getAsString(), parseVersion(json.get("version").getAsString()), entrypoints));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void add(ModMetadata metadata) {
        mods.put(metadata.getId(), new ModContainer(metadata));
    }

    private static Version parseVersion(String version) {
        try {
            return Version.parse(version);
        } catch (VersionParsingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    /** The folder "config" under the working directory. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    /** One new instance of each class that a mod names under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            for (String className : mod.getMetadata().getEntrypoints(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }
}
