// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.WeatherData;

/** A dedicated server with three flat levels, where only the overworld has a clock. */
public class MinecraftServer {

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final WeatherData weatherData = new WeatherData();
    private final List<ServerLevel> levels;

    public MinecraftServer(Block surface) {
        levels = List.of(
                new ServerLevel(this, "overworld", new DimensionType(Optional.of(new WorldClock())), surface),
                new ServerLevel(this, "the_nether", new DimensionType(Optional.empty()), surface),
                new ServerLevel(this, "the_end", new DimensionType(Optional.empty()), surface));
    }

    public boolean isSingleplayer() {
        return false;
    }

    /** Queues the task for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Waits for the next queued task; the server thread runs them one by one. */
    public Runnable takeTask() throws InterruptedException {
        return tasks.take();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    /** The console's source: owner level, no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, PermissionLevel.OWNERS);
    }
}
