// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.api;

/** A "main" entrypoint: run once when the game or server starts. */
public interface ModInitializer {
    void onInitialize();
}
