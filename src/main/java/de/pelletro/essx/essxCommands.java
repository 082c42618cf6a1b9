/*
 * Registers the mod's chat commands on a Brigadier dispatcher: help pages and version, time and
 * weather, teleport requests, random teleport, a server spawn point and named per-player homes.
 * The spawn and home positions are kept on disk as JSON. The constructor reads both JSON files
 * into static state, and registerCommands then fills the help list and registers each command
 * tree. Every handler first calls permissionManager.check with its own permission node and returns
 * 0 when refused, or 1 once its work is done. Commands that change the spawn or homes rewrite the
 * matching file straight after updating memory, while teleport requests live only in memory.
 */
package de.pelletro.essx;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Positions and pending requests are static, so every instance shares them for as long as the
 * class is loaded. The JSON helper, file paths and help list belong to each instance.
 */
public class essxCommands {

    /**
     * Shared logger that the load and save helpers report file failures to.
     */
    public static final Logger LOGGER =
            LoggerFactory.getLogger("essx");

    /**
     * Maps a target player's name to the name of the player who asked to teleport to them. A new
     * request to the same target replaces the earlier one, so each target holds at most one
     * pending /tpa.
     */
    private static final HashMap<String, String> tpaRequests    = new HashMap<>();
    /**
     * Same layout as tpaRequests, holding /tpahere requests; /tpdeny looks here only when the
     * player has no entry in tpaRequests.
     */
    private static final HashMap<String, String> tpaHereRequests = new HashMap<>();
    /**
     * Keyed by player name, an underscore and home name, so player P's home base is stored as
     * P_base. The constructor fills it from homes.json, and it is written back after each change.
     */
    private static final HashMap<String, BlockPos> playerHomes  = new HashMap<>();
    /**
     * Null until /setspawn runs or loadSpawn finds a spawn entry; /spawn answers no_spawn while it
     * stays null.
     */
    private static BlockPos spawnPoint = null;

    /**
     * Pretty printing keeps the saved files indented and readable by hand; this one instance reads
     * and writes both files.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative paths resolve against the process's working directory.
     */
    private final File spawnFile = new File("config/ESSX/spawn.json");
    private final File homesFile = new File("config/ESSX/homes.json");

    /**
     * Help lines in the order they were registered; showHelpPage slices this list by index into
     * pages.
     */
    private final List<String> essxCommandList = new ArrayList<>();
    /**
     * One generator shared by all instances, used for the random offsets that /tpr picks.
     */
    private static final Random random = new Random();

    /**
     * Loads the saved spawn and homes when the object is built, so the commands see them from
     * their first call.
     */
    public essxCommands() {
        loadSpawn();
        loadHomes();
    }

    /**
     * Appends one help line; nothing ever removes entries, so each call adds one more line to the
     * pages.
     */
    void registerHelp(String help) {
        essxCommandList.add(help);
    }

    /**
     * Builds one page of up to seven help lines and sends it to the command source as a single
     * multi-line message. Returns 0 without sending anything when the source lacks essx.help.
     */
    private int showHelpPage(CommandContext<CommandSourceStack> ctx, int page) {

        if (!permissionManager.check(ctx.getSource(), "essx.help"))
            return 0;

        int perPage = 7;
        // Rounds up so a partial last page counts: with the 17 lines from registerHelpMessages, 17
        // / 7 is about 2.43, which gives 3 pages.
        int totalPages = (int) Math.ceil((double) essxCommandList.size() / perPage);

        // The page argument is parsed with a minimum of 1 and the bare command passes 1, so mostly
        // the upper clamp acts: asking for page 5 of 3 shows page 3.
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;

        // For page 3 of 17 lines, start is 14 and end is min(21, 17) = 17, so the page shows the
        // last three lines.
        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, essxCommandList.size());

        // The § sequences are Minecraft formatting codes, used here for the header and below for
        // each help line.
        StringBuilder msg = new StringBuilder(
                "§6ESSX commands §7(Page " + page + "/" + totalPages + ")\n"
        );

        for (int i = start; i < end; i++) {
            msg.append("§e").append(essxCommandList.get(i)).append("\n");
        }

        // The finished string is captured by the supplier that sendSuccess takes, so the whole
        // page goes out as one component.
        ctx.getSource().sendSuccess(
                () -> Component.literal(msg.toString()),
                false
        );

        return 1;
    }

    /**
     * Registers every command tree on the dispatcher. Each executes lambda returns 1 on success
     * and 0 on refusal or failure, and Brigadier hands that back as the command result.
     */
    public void registerCommands(
            CommandDispatcher<CommandSourceStack> dispatcher) {

        // Fills the list that /essx help pages through; the list is read only when the help
        // command runs.
        registerHelpMessages();

        // The bare /essx node has no executes of its own, so only its help and version children
        // run anything.
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("essx")
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("help")

                        // /essx help
                        .executes(ctx -> showHelpPage(ctx, 1))

                        // /essx help <page>
                        .then(RequiredArgumentBuilder
                                .<CommandSourceStack, Integer>argument(
                                        "page", IntegerArgumentType.integer(1)
                                )
                                .executes(ctx -> showHelpPage(
                                        ctx,
                                        IntegerArgumentType.getInteger(ctx, "page")
                                ))
                        )
                )

                // /essx version
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("version")
                        .executes(ctx -> {

                            // The permission is checked inside the handler, not with a requires
                            // clause, so the command is still offered in suggestions and simply
                            // returns 0 when refused.
                            if (!permissionManager.check(ctx.getSource(), "essx.version"))
                                return 0;

                            String msg = "§6ESSX §ev" + essx.VERSION;
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(msg),
                                    false
                            );
                            return 1;
                        }))
        );

        /* ================= DAY ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("day")
                        .executes(ctx -> {
                            // The check runs before the server is touched, so a refused source
                            // changes no clock.
                            if (!permissionManager.check(ctx.getSource(), "essx.time.day"))
                                return 0;

                            MinecraftServer server = ctx.getSource().getServer();

                            // Walks all server levels and moves each level's default clock, where
                            // its dimension type has one, to the noon marker. Levels without a
                            // default clock are left unchanged.
                            server.getAllLevels().forEach(level ->
                                    level.dimensionType().defaultClock()
                                            .ifPresent(clock ->
                                                    server.clockManager().moveToTimeMarker(
                                                            clock, ClockTimeMarkers.NOON
                                                    )
                                            )
                            );

                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("time_day")
                                    ),
                                    false
                            );
                            return 1;
                        })
        );

        /* ================= NIGHT ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("night")
                        .executes(ctx -> {
                            if (!permissionManager.check(ctx.getSource(), "essx.time.night"))
                                return 0;

                            MinecraftServer server = ctx.getSource().getServer();

                            // Same walk as /day, but each default clock is moved to the midnight
                            // marker.
                            server.getAllLevels().forEach(level ->
                                    level.dimensionType().defaultClock()
                                            .ifPresent(clock ->
                                                    server.clockManager().moveToTimeMarker(
                                                            clock, ClockTimeMarkers.MIDNIGHT
                                                    )
                                            )
                            );

                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("time_night")
                                    ),
                                    false
                            );
                            return 1;
                        })
        );

        /* ================= SUN ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("sun")
                        .executes(ctx -> {
                            if (!permissionManager.check(ctx.getSource(), "essx.weather.sun"))
                                return 0;

                            MinecraftServer server = ctx.getSource().getServer();

                            // All five weather fields are written, not just the flags, so each
                            // command leaves a complete state: sun keeps only the clear timer
                            // non-zero, rain only the rain timer, and storm both the rain and
                            // thunder timers.
                            server.getWeatherData().setRaining(false);
                            server.getWeatherData().setThundering(false);
                            server.getWeatherData().setClearWeatherTime(6000);
                            server.getWeatherData().setRainTime(0);
                            server.getWeatherData().setThunderTime(0);

                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("weather_sun")
                                    ),
                                    false
                            );
                            return 1;
                        })
        );

        /* ================= RAIN ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("rain")
                        .executes(ctx -> {
                            if (!permissionManager.check(ctx.getSource(), "essx.weather.rain"))
                                return 0;

                            MinecraftServer server = ctx.getSource().getServer();

                            // Rain without thunder: the raining flag and rain timer are set, the
                            // thunder flag and timer are cleared, and the clear timer is zeroed.
                            server.getWeatherData().setRaining(true);
                            server.getWeatherData().setThundering(false);
                            server.getWeatherData().setClearWeatherTime(0);
                            server.getWeatherData().setRainTime(6000);
                            server.getWeatherData().setThunderTime(0);

                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("weather_rain")
                                    ),
                                    false
                            );
                            return 1;
                        })
        );

        /* ================= STORM ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("storm")
                        .executes(ctx -> {
                            if (!permissionManager.check(ctx.getSource(), "essx.weather.storm"))
                                return 0;

                            MinecraftServer server = ctx.getSource().getServer();

                            // Storm sets both flags, gives rain and thunder the same 6000 value,
                            // and zeroes the clear timer.
                            server.getWeatherData().setRaining(true);
                            server.getWeatherData().setThundering(true);
                            server.getWeatherData().setClearWeatherTime(0);
                            server.getWeatherData().setRainTime(6000);
                            server.getWeatherData().setThunderTime(6000);

                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("weather_storm")
                                    ),
                                    false
                            );
                            return 1;
                        })
        );

        /* ================= TPA ================= */
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("tpa")
                .then(RequiredArgumentBuilder
                        .<CommandSourceStack, String>argument("player", StringArgumentType.word())
                        .executes(ctx -> {
                            // The permission check sits inside the try and before
                            // getPlayerOrException, so a refused console source returns 0 without
                            // the player-only message.
                            try {
                                if (!permissionManager.check(
                                        ctx.getSource(), "essx.tpa.send")) return 0;

                                // getPlayerOrException throws CommandSyntaxException when the
                                // source is not a player, such as the server console; the catch
                                // below turns that into a plain message.
                                ServerPlayer sender =
                                        ctx.getSource().getPlayerOrException();

                                // StringArgumentType.word reads a single word, so the typed name
                                // cannot contain spaces.
                                String targetName =
                                        StringArgumentType.getString(ctx, "player");

                                // The player list lookup finds only players who are online now, so
                                // an offline or misspelled name ends in player_not_found.
                                ServerPlayer target =
                                        ctx.getSource().getServer().getPlayerList()
                                                .getPlayerByName(targetName);

                                // A missing target stores nothing and sends nothing to the
                                // sender's chat beyond this reply.
                                if (target == null) {
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(
                                                    languageManager.get("player_not_found")
                                            ),
                                            false
                                    );
                                    return 0;
                                }

                                // Stored by names rather than player objects. A later /tpa from
                                // anyone to the same target overwrites this entry.
                                tpaRequests.put(
                                        target.getName().getString(),
                                        sender.getName().getString()
                                );

                                sender.sendSystemMessage(Component.literal(
                                        languageManager.get("tpa_send")
                                ));

                                target.sendSystemMessage(Component.literal(
                                        languageManager.get("tpa_received")
                                ));

                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command.")
                                );
                                return 0;
                            }
                        })));

        /* ================= TPAHERE ================= */
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("tpahere")
                .then(RequiredArgumentBuilder
                        .<CommandSourceStack, String>argument("player", StringArgumentType.word())
                        .executes(ctx -> {
                            try {
                                // Same flow as /tpa under its own permission node, with the
                                // request stored in the separate here-map.
                                if (!permissionManager.check(
                                        ctx.getSource(), "essx.tpa.here")) return 0;

                                ServerPlayer sender =
                                        ctx.getSource().getPlayerOrException();

                                String targetName =
                                        StringArgumentType.getString(ctx, "player");

                                ServerPlayer target =
                                        ctx.getSource().getServer().getPlayerList()
                                                .getPlayerByName(targetName);

                                if (target == null) {
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(
                                                    languageManager.get("player_not_found")
                                            ),
                                            false
                                    );
                                    return 0;
                                }

                                // Same key and value as /tpa, target to sender. Because the maps
                                // are separate, one target can hold a /tpa and a /tpahere request
                                // at the same time.
                                tpaHereRequests.put(
                                        target.getName().getString(),
                                        sender.getName().getString()
                                );

                                sender.sendSystemMessage(Component.literal(
                                        languageManager.get("tpahere_send")
                                ));

                                target.sendSystemMessage(Component.literal(
                                        languageManager.get("tpahere_received")
                                ));

                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command.")
                                );
                                return 0;
                            }
                        })));

        /* ================= TPDENY ================= */
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("tpdeny")
                .executes(ctx -> {
                    try {
                        if (!permissionManager.check(
                                ctx.getSource(), "essx.tpa.deny")) return 0;

                        ServerPlayer player =
                                ctx.getSource().getPlayerOrException();

                        // The request is removed, not just read, so each deny clears it. A player
                        // with both kinds pending loses the /tpa one on the first /tpdeny and the
                        // /tpahere one on the second.
                        String senderName =
                                tpaRequests.remove(player.getName().getString());

                        if (senderName == null)
                            senderName =
                                    tpaHereRequests.remove(player.getName().getString());

                        // Reached only when neither map had an entry under this player's name.
                        if (senderName == null) {
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            languageManager.get("no_tpa_request")
                                    ),
                                    false
                            );
                            return 0;
                        }

                        ServerPlayer sender =
                                ctx.getSource().getServer().getPlayerList()
                                        .getPlayerByName(senderName);

                        // The requester may have gone offline since asking. Then only the denying
                        // player gets a reply, and the request is gone either way.
                        if (sender != null) {
                            sender.sendSystemMessage(Component.literal(
                                    languageManager.get("tp_was_denied")
                            ));
                        }

                        ctx.getSource().sendSuccess(
                                () -> Component.literal(
                                        languageManager.get("tp_denied")
                                ),
                                false
                        );

                        return 1;
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().sendSystemMessage(
                                Component.literal("You must be a player to use this command.")
                        );
                        return 0;
                    }
                }));

        /* ================= TPR ================= */
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("tpr")
                .executes(ctx -> {
                    try {
                        if (!permissionManager.check(
                                ctx.getSource(), "essx.tpr")) return 0;

                        ServerPlayer player =
                                ctx.getSource().getPlayerOrException();

                        // The search stays in the level the player is currently in.
                        ServerLevel world = player.level();
                        // Each try picks a point around the player's current block position within
                        // this radius. After ten rejected tries the command gives up.
                        int radius = 1000;
                        int maxRetries = 10;

                        for (int i = 0; i < maxRetries; i++) {
                            // nextInt(2000) gives 0 to 1999, so the offset runs from -1000 to 999:
                            // a player at x = 500 can land anywhere from -500 to 1499. Z is picked
                            // the same way, independently.
                            int x = player.getBlockX()
                                    + random.nextInt(radius * 2) - radius;

                            int z = player.getBlockZ()
                                    + random.nextInt(radius * 2) - radius;

                            // Shifting right by 4 turns block coordinates into chunk coordinates,
                            // since a chunk is 16 blocks wide. Passing true loads or generates the
                            // chunk up to FULL, so the height and block read below come from real
                            // terrain.
                            world.getChunk(
                                    x >> 4,
                                    z >> 4,
                                    ChunkStatus.FULL, true
                            );

                            // The heightmap ignores leaves, so y is the first position above the
                            // highest motion-blocking non-leaf block in that column.
                            int y = world.getHeight(
                                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z
                            );

                            // One below that height is the surface block the player would stand
                            // on, and its type decides whether the spot is accepted.
                            BlockPos groundPos = new BlockPos(x, y - 1, z);

                            Block blockUnder =
                                    world.getBlockState(groundPos).getBlock();

                            // Rejects lava and water surfaces. It also rejects a height equal to
                            // the level's minimum y, which is what the heightmap reports for a
                            // column where nothing blocks motion.
                            if (blockUnder != Blocks.LAVA
                                    && blockUnder != Blocks.WATER
                                    && y > world.getMinY()) {

                                // Adding 0.5 centres the player on the block, so x = 12 becomes
                                // 12.5; y is the free block above the surface.
                                player.teleportTo(x + 0.5, y, z + 0.5);

                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(
                                                languageManager.get("tpr_success")
                                        ),
                                        false
                                );
                                return 1;
                            }
                        }

                        // Reached only after all ten tries were rejected; the player has not
                        // moved.
                        ctx.getSource().sendSystemMessage(Component.literal(
                                languageManager.get("unsave_tpr")
                        ));

                        return 0;
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().sendSystemMessage(
                                Component.literal("You must be a player to use this command.")
                        );
                        return 0;
                    }
                }));

        /* ================= SPAWN ================= */
        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("setspawn")
                        .executes(ctx -> {
                            try {
                                if (!permissionManager.check(ctx.getSource(), "essx.setspawn"))
                                    return 0;

                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                // Stores the whole block the player stands in, which drops the
                                // fractional position, and writes it to spawn.json at once. Only
                                // this mod's stored point changes; the level's own spawn setting
                                // is not touched here.
                                spawnPoint = player.blockPosition();
                                saveSpawn();

                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(languageManager.get("spawn_set")),
                                        false
                                );
                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command."));
                                return 0;
                            }
                        })
        );

        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("spawn")
                        .executes(ctx -> {
                            try {
                                if (!permissionManager.check(ctx.getSource(), "essx.spawn"))
                                    return 0;

                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                // Checked after getPlayerOrException, so a console source gets the
                                // player-only message even when no spawn is set.
                                if (spawnPoint == null) {
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(languageManager.get("no_spawn")),
                                            false
                                    );
                                    return 0;
                                }

                                // Only x, y and z are stored, so the teleport happens in whatever
                                // level the player is in now.
                                player.teleportTo(spawnPoint.getX() + 0.5, spawnPoint.getY(), spawnPoint.getZ() + 0.5);
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(languageManager.get("spawn_tp")),
                                        false
                                );
                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command."));
                                return 0;
                            }
                        })
        );

        /* ================= HOMES ================= */
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("sethome")
                .then(RequiredArgumentBuilder
                        .<CommandSourceStack, String>argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            try {
                                if (!permissionManager.check(ctx.getSource(), "essx.home.set"))
                                    return 0;

                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                String homeName = StringArgumentType.getString(ctx, "name");
                                // A home with the same name for this player is overwritten without
                                // warning, and homes.json is rewritten right after.
                                BlockPos pos = player.blockPosition();
                                playerHomes.put(player.getName().getString() + "_" + homeName, pos);
                                saveHomes();

                                // languageManager puts homeName into the {0} placeholder of the
                                // language string.
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(
                                                languageManager.get("home_set", homeName)
                                        ), false
                                );
                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command."));
                                return 0;
                            }
                        })));

        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("home")
                .then(RequiredArgumentBuilder
                        .<CommandSourceStack, String>argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            try {
                                if (!permissionManager.check(ctx.getSource(), "essx.home.tp"))
                                    return 0;

                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                String homeName = StringArgumentType.getString(ctx, "name");
                                // The player-name prefix scopes home names per player, so two
                                // players can each own a home called base.
                                String homeKey = player.getName().getString() + "_" + homeName;
                                BlockPos pos = playerHomes.get(homeKey);

                                if (pos == null) {
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(languageManager.get("home_not_found")),
                                            false
                                    );
                                    return 0;
                                }

                                // As with /spawn, only coordinates are stored, so the teleport
                                // stays in the player's current level.
                                player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(languageManager.get("home_tp")),
                                        false
                                );
                                return 1;
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().sendSystemMessage(
                                        Component.literal("You must be a player to use this command."));
                                return 0;
                            }
                        }))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("delete")
                        .then(RequiredArgumentBuilder
                                .<CommandSourceStack, String>argument("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    try {
                                        if (!permissionManager.check(ctx.getSource(), "essx.home.delete"))
                                            return 0;

                                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                                        String homeName = StringArgumentType.getString(ctx, "name");
                                        String homeKey = player.getName().getString() + "_" + homeName;

                                        // remove returns the old position or null, so one call
                                        // both tests for the home and deletes it. The file is
                                        // rewritten only when something was actually removed.
                                        if (playerHomes.remove(homeKey) == null) {
                                            ctx.getSource().sendSuccess(
                                                    () -> Component.literal(languageManager.get("home_not_found")),
                                                    false
                                            );
                                            return 0;
                                        }
                                        saveHomes();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal(languageManager.get("home_deleted")),
                                                false
                                        );
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().sendSystemMessage(
                                                Component.literal("You must be a player to use this command."));
                                        return 0;
                                    }
                                })))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("rename")
                        .then(RequiredArgumentBuilder
                                .<CommandSourceStack, String>argument("name", StringArgumentType.word())
                                .then(RequiredArgumentBuilder
                                        .<CommandSourceStack, String>argument("newName", StringArgumentType.word())
                                        .executes(ctx -> {
                                            try {
                                                if (!permissionManager.check(ctx.getSource(), "essx.home.rename"))
                                                    return 0;

                                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                String homeName = StringArgumentType.getString(ctx, "name");
                                                String newHomeName = StringArgumentType.getString(ctx, "newName");

                                                // Both keys use the same player prefix, so a rename
                                                // can never move a home to another player.
                                                String oldHomeKey = player.getName().getString() + "_" + homeName;
                                                String newHomeKey = player.getName().getString() + "_" + newHomeName;

                                                // The source home must exist before anything
                                                // changes.
                                                if (!playerHomes.containsKey(oldHomeKey)) {
                                                    ctx.getSource().sendSuccess(
                                                            () -> Component.literal(languageManager.get("home_not_found")),
                                                            false
                                                    );
                                                    return 0;
                                                }

                                                // Refuses to overwrite another home. Renaming a home
                                                // to its own name also lands here, because both keys
                                                // are then equal.
                                                if (playerHomes.containsKey(newHomeKey)) {
                                                    ctx.getSource().sendSuccess(
                                                            () -> Component.literal(languageManager.get("home_already_exists")),
                                                            false
                                                    );
                                                    return 0;
                                                }
                                                // remove hands back the stored position, which is
                                                // re-added under the new key before the single save.
                                                BlockPos pos = playerHomes.remove(oldHomeKey);
                                                playerHomes.put(newHomeKey, pos);
                                                saveHomes();
                                                ctx.getSource().sendSuccess(
                                                        () -> Component.literal(languageManager.get("home_renamed")),
                                                        false
                                                );
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                ctx.getSource().sendSystemMessage(
                                                        Component.literal("You must be a player to use this command."));
                                                return 0;
                                            }
                                        }))))
        );
    }

    /**
     * The order of these calls fixes the pages. Indexes 0 to 6 (the /essx, time and weather lines)
     * fill page 1; /tpa through /sethome fill page 2; the remaining three /home lines fill page 3.
     */
    private void registerHelpMessages() {
        // General & Help
        registerHelp("/essx help - Shows all commands with explanations.");
        registerHelp("/essx version - Shows the current mod version.");

        // Time & Weather
        registerHelp("/day - Sets the time to day.");
        registerHelp("/night - Sets the time to night.");
        registerHelp("/sun - Sets the weather to sun.");
        registerHelp("/rain - Sets the weather to rain.");
        registerHelp("/storm - Sets the weather to storm.");

        // TPA & Teleportation
        registerHelp("/tpa <player> - Sends a teleport request to a player.");
        registerHelp("/tpahere <player> - Sends a teleport-here request to a player.");
        registerHelp("/tpdeny - Denies a teleport request.");
        registerHelp("/tpr - Teleports you to a random location.");

        // Spawn
        registerHelp("/setspawn - Sets the server's spawn point.");
        registerHelp("/spawn - Teleports you to the spawn point.");

        // Homes
        registerHelp("/sethome <name> - Sets a home with the given name.");
        registerHelp("/home <name> - Teleports you to the specified home.");
        registerHelp("/home delete <name> - Deletes a home.");
        registerHelp("/home rename <name> <newName> - Renames a home.");
    }

    /**
     * Reads spawn.json into spawnPoint when the file exists. A missing file leaves the spawn
     * unset, and a read or parse error is logged and leaves spawnPoint as it was.
     */
    private void loadSpawn() {
        if (!spawnFile.exists()) return;
        try (FileReader reader = new FileReader(spawnFile)) {
            JsonObject obj = gson.fromJson(reader, JsonObject.class);
            // A file saved while no spawn was set holds an empty object, which this check passes
            // over.
            if (obj.has("spawn")) {
                JsonObject s = obj.getAsJsonObject("spawn");
                spawnPoint = new BlockPos(
                        s.get("x").getAsInt(),
                        s.get("y").getAsInt(),
                        s.get("z").getAsInt()
                );
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load spawn", e);
        }
    }

    /**
     * Writes the spawn as a "spawn" object with x, y and z. With no spawn the file gets an empty
     * object, which loadSpawn reads back as unset. Errors are logged, not thrown.
     */
    private void saveSpawn() {
        try {
            JsonObject obj = new JsonObject();
            if (spawnPoint != null) {
                JsonObject s = new JsonObject();
                s.addProperty("x", spawnPoint.getX());
                s.addProperty("y", spawnPoint.getY());
                s.addProperty("z", spawnPoint.getZ());
                obj.add("spawn", s);
            }
            // The writer opens the file anew and replaces its previous content.
            try (FileWriter writer = new FileWriter(spawnFile)) {
                gson.toJson(obj, writer);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save spawn", e);
        }
    }

    /**
     * Merges homes.json into the shared map with putAll, so entries already in memory stay unless
     * the file has the same key. The TypeToken keeps the generic key and value types, which Gson
     * needs to rebuild BlockPos values rather than plain maps.
     */
    private void loadHomes() {
        try {
            if (!homesFile.exists()) return;
            Type type = new TypeToken<HashMap<String, BlockPos>>() {}.getType();
            try (FileReader reader = new FileReader(homesFile)) {
                HashMap<String, BlockPos> loaded = gson.fromJson(reader, type);
                // An empty file parses to null, which is skipped rather than merged.
                if (loaded != null) {
                    playerHomes.putAll(loaded);
                }
            }
        } catch (Exception e) {
            // Moves the unreadable file aside, so the next saveHomes, which rewrites homes.json
            // from memory, does not overwrite its content.
            homesFile.renameTo(new File(homesFile.getPath() + ".broken"));
            LOGGER.error("Failed to load homes, kept as homes.json.broken", e);
        }
    }

    /**
     * Writes the entire in-memory map each time, so after a successful save the file matches
     * playerHomes; failures are only logged.
     */
    private void saveHomes() {
        try (FileWriter writer = new FileWriter(homesFile)) {
            gson.toJson(playerHomes, writer);
        } catch (Exception e) {
            LOGGER.error("Failed to save homes", e);
        }
    }
}
