// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Only two events here, though Fabric API's class also has SERVER_STARTING and SERVER_STOPPED,
 * among others.
 */
public final class ServerLifecycleEvents {

    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStarted(server)));

    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStopping(server)));

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
