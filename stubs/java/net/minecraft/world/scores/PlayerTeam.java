// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam {

    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.literal("");
    private Component playerSuffix = Component.literal("");
    /**
     * The colour starts as null in this stub, while Minecraft's team starts with
     * ChatFormatting.RESET.
     */
    private ChatFormatting color;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component prefix) {
        playerPrefix = prefix;
    }

    public Component getPlayerSuffix() {
        return playerSuffix;
    }

    public void setPlayerSuffix(Component suffix) {
        playerSuffix = suffix;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }
}
