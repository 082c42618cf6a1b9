// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent) {
}
