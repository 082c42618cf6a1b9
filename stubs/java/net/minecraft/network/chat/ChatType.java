// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.network.chat;

public class ChatType {

    /** The chat type a message is sent with; the stand-in has only the plain one. */
    public record Bound() {
    }
}
