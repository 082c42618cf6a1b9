// Stand-in of the host's part: plays the dedicated server that Fabric would start, loads the mod
// through the stand-in Fabric Loader and runs its jobs from lines typed on standard input.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import me.lucko.fabric.api.permissions.v0.PermissionCheckEvent;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Every line runs on the server thread, which also runs the tasks queued by
 * MinecraftServer.execute. The argument "water" gives the levels a water surface.
 */
public class ServerConsole {

    private static final String USAGE = "Type join NAME [op], leave NAME, say NAME TEXT, /COMMAND, NAME /COMMAND,"
            + " suggest NAME /PARTIAL, perm NAME NODE, list, world or stop.";

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private volatile boolean stopped;

    private ServerConsole(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        ServerConsole console = new ServerConsole(
                new MinecraftServer(args.length > 0 && args[0].equals("water") ? Blocks.WATER : Blocks.GRASS_BLOCK));
        Thread serverThread = new Thread(console::runTasks, "Server thread");
        serverThread.setDaemon(true);
        serverThread.start();
        console.runOnServer(console::start);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = input.readLine()) != null) {
            String typed = line;
            if (typed.isBlank()) continue;
            console.runOnServer(() -> {
                try {
                    console.handle(typed);
                } catch (IndexOutOfBoundsException e) {
                    System.out.println(USAGE);
                }
            });
        }
        if (!console.stopped) console.runOnServer(console::stop);
    }

    private void runTasks() {
        while (true) {
            try {
                server.takeTask().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /** Runs the task on the server thread and waits until it and the tasks it queued have run. */
    private void runOnServer(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        server.execute(task);
        server.execute(() -> server.execute(() -> done.complete(null)));
        done.join();
    }

    private void start() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Only the commands that the mods register reach this dispatcher in this stub, whereas
        // Minecraft's dedicated server adds its vanilla commands before the registration callback
        // runs.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.DEDICATED);
        // Only SERVER_STARTED fires here, whereas a Fabric server fires SERVER_STARTING before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("Done. " + USAGE);
    }

    private void stop() {
        // Only SERVER_STOPPING fires here, whereas a Fabric server also fires SERVER_STOPPED once
        // shutdown ends.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        stopped = true;
    }

    private void handle(String line) {
        String[] words = line.split(" ", 3);
        if (line.startsWith("/")) {
            execute(server.createCommandSourceStack(), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "list" -> list();
            case "world" -> world();
            case "stop" -> stop();
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            default -> {
                boolean verb = Set.of("leave", "say", "suggest", "perm").contains(words[0]);
                if (!verb && !line.contains(" /")) {
                    System.out.println(USAGE);
                    return;
                }
                String name = words[verb ? 1 : 0];
                ServerPlayer player = server.getPlayerList().getPlayerByName(name);
                if (player == null) {
                    System.out.println("No player " + name + " is joined.");
                    return;
                }
                switch (words[0]) {
                    case "leave" -> leave(player);
                    case "say" -> say(player, words[2]);
                    case "suggest" -> suggest(player, words[2].substring(1));
                    case "perm" -> System.out.println("perm " + player.getScoreboardName() + " " + words[2] + ": "
                            + PermissionCheckEvent.EVENT.invoker().onPermissionCheck(player.createCommandSourceStack(), words[2]));
                    default -> execute(player.createCommandSourceStack(), line.substring(line.indexOf(" /") + 2));
                }
            }
        }
    }

    private void join(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name, op ? PermissionLevel.OWNERS : PermissionLevel.ALL);
        player.connection = new ServerGamePacketListenerImpl(player);
        server.getPlayerList().getPlayers().add(player);
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        // JOIN gets a null packet sender in this stub, and INIT is not fired before it as Fabric
        // does.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    }

    private void leave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        server.getPlayerList().getPlayers().remove(player);
        player.connection = null;
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getScoreboardName() + " left the game"), false);
    }

    private void say(ServerPlayer player, String text) {
        // Only ALLOW_CHAT_MESSAGE runs here, whereas Fabric also fires CHAT_MESSAGE after the
        // message is sent.
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new PlayerChatMessage(text), player, new ChatType.Bound())) {
            server.getPlayerList().broadcastSystemMessage(Component.literal("<" + player.getScoreboardName() + "> " + text), false);
        }
    }

    private void execute(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void suggest(ServerPlayer player, String partial) {
        CommandSourceStack source = player.createCommandSourceStack();
        try {
            source.sendSystemMessage(Component.literal("Suggestions: " + String.join(", ",
                    dispatcher.getCompletionSuggestions(partial, source))));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void list() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String name = player.getScoreboardName();
            PlayerTeam team = server.getScoreboard().getPlayersTeam(name);
            System.out.println(team == null ? name + ": no team, at " + player.position()
                    : name + ": " + team.getPlayerPrefix() + name + team.getPlayerSuffix() + ", team " + team.getName()
                    + ", colour " + (team.getColor() == null ? "none" : team.getColor().name()) + ", at " + player.position());
        }
    }

    private void world() {
        for (ServerLevel level : server.getAllLevels()) {
            System.out.println(level + ": " + level.dimensionType().defaultClock()
                    .map(clock -> "time " + clock.getTicks()).orElse("no clock"));
        }
        System.out.println("weather: " + server.getWeatherData());
    }
}
