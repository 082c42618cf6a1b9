// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name; a player is in at most one team. */
public class Scoreboard {

    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        teams.values().forEach(other -> other.getPlayers().remove(player));
        return team.getPlayers().add(player);
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        team.getPlayers().remove(player);
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teams.values().stream().filter(team -> team.getPlayers().contains(player)).findFirst().orElse(null);
    }
}
