// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to a joined player; the stand-in has no network, so it sends nothing. */
public interface PacketSender {
}
