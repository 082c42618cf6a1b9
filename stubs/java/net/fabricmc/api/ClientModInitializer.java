// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.api;

/** A "client" entrypoint: run once when the client starts; the stand-in server never does. */
public interface ClientModInitializer {
    void onInitializeClient();
}
