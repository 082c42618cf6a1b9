// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.loader.api.metadata;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.Version;

/** What a fabric.mod.json says: the id, the version and the entrypoint classes by key. */
public class ModMetadata {

    private final String id;
    private final Version version;
    private final Map<String, List<String>> entrypoints;

    public ModMetadata(String id, Version version, Map<String, List<String>> entrypoints) {
        this.id = id;
        this.version = version;
        this.entrypoints = entrypoints;
    }

    public String getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }

    public List<String> getEntrypoints(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }
}
