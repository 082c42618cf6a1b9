/*
 * Defines the in-game /rank command tree for creating and deleting ranks, editing their
 * permissions, giving or removing a player's rank, and listing ranks and assignments. Each
 * executing branch checks the same permission node, reads its Brigadier arguments, validates them
 * against the shared rankManager, and reports through language keys. It returns 1 on success and 0
 * on any rejected input. The help lines are registered once when the object is built, and the
 * dispatcher tree is attached only when register is called. Giving or removing a rank also sends a
 * display-name update for that player to every connected client.
 */
package de.pelletro.essx;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

public class rankCommands {

    /**
     * Holds the shared rank store. Every command reads and writes through it, so changes here are
     * persisted by the manager's own save calls.
     */
    private final rankManager rankManager;
    /**
     * Used only at construction time to add this command's help lines to the common help list.
     */
    private final essxCommands essxCommands;


    /**
     * Builds the command object and registers the help text right away, so the help entries exist
     * even before register adds the commands to a dispatcher.
     */
    public rankCommands(rankManager rankManager, essxCommands essxCommands) {
        this.rankManager = rankManager;
        this.essxCommands = essxCommands;

        registerHelpMessages();
    }
//###########################################################
//#                Hilfe Message                            #
//###########################################################
    private void registerHelpMessages() {
        // Each line is handed over separately, in the order shown. The usage strings are plain
        // text and are not tied to the Brigadier tree below, so they must be edited by hand when
        // argument names or order change.
        essxCommands.registerHelp("/rank create <name> <color> <prefix> - Creates a new rank.");
        essxCommands.registerHelp("/rank delete <name> - Deletes a rank.");
        essxCommands.registerHelp("/rank per add <rank> <perm> - Adds a permission to a rank.");
        essxCommands.registerHelp("/rank per del <rank> <perm> - Removes a permission from a rank.");
        essxCommands.registerHelp("/rank give <player> <rank> - Assigns a rank to a player.");
        essxCommands.registerHelp("/rank remove <player> <rank> - Removes a rank from a player.");
        essxCommands.registerHelp("/rank list - Lists all available ranks.");
        essxCommands.registerHelp("/rank list players - Lists all players and their ranks.");
    }

    /**
     * Attaches one literal root, "rank", with the create, delete, per add/del, give, remove, list
     * and list players branches. Brigadier runs the lambda of the deepest node that matches. Each
     * executes lambda returns 1 for success and 0 for a rejected request, which becomes the
     * command's result value.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        dispatcher.register(
                literal("rank")
//###########################################################
//#                create                                   #
//###########################################################
                        .then(literal("create")
                                .then(argument("name", StringArgumentType.word())
                                        .then(argument("args", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();

                                                    // Every subcommand checks the single node
                                                    // "essx.rank.*". A source without it gets 0 with no
                                                    // message of its own here.
                                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                    String name = StringArgumentType.getString(ctx, "name");
                                                    String args = StringArgumentType.getString(ctx, "args");
                                                    // The greedy "args" argument holds everything after
                                                    // the name, and the split limit of 2 keeps spaces
                                                    // inside the prefix. For example, "/rank create VIP
                                                    // &a [VIP] Gold" gives color "&a" and prefix "[VIP]
                                                    // Gold". If only a color is typed, split has one
                                                    // element and the request is rejected.
                                                    String[] split = args.split(" ", 2);
                                                    if (split.length < 2) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("choose_color_and_prefix")), false);
                                                        return 0;
                                                    }

                                                    // The color is the first word and the prefix is the
                                                    // rest. Note that createRank takes prefix before
                                                    // color, so the two are passed in swapped order
                                                    // compared with how they are typed.
                                                    String color = split[0];
                                                    String prefix = split[1];

                                                    // createRank returns false only when the exact name
                                                    // is already a key, and in that case the existing
                                                    // rank is left untouched.
                                                    boolean ok = rankManager.createRank(name, prefix, color);
                                                    if (!ok) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("rank_already_exists")), false);
                                                        return 0;
                                                    }

                                                    source.sendSuccess(() -> Component.literal(languageManager.get("rank_created")), false);
                                                    return 1;
                                                })
                                        )
                                )
                        )
//###########################################################
//#                delete                                   #
//###########################################################
                        .then(literal("delete")
                                .then(argument("name", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggestions come from the current rank keys, so
                                            // ranks created or deleted a moment ago show up at
                                            // once. Each name is one word, which matches the
                                            // word() argument type.
                                            rankManager.getAllRanks().keySet().forEach(builder::suggest);
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();

                                            // The permission check runs before the name is read,
                                            // so an unauthorized source never reaches deleteRank.
                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                            String name = StringArgumentType.getString(ctx, "name");
                                            // deleteRank returns false when no rank has that
                                            // exact, case-sensitive name. On success it also
                                            // clears matching player assignments and refreshes the
                                            // affected online players.
                                            if (!rankManager.deleteRank(name)) {
                                                source.sendSuccess(() -> Component.literal(languageManager.get("rank_does_not_exist")), false);
                                                return 0;
                                            }
                                            source.sendSuccess(() -> Component.literal(languageManager.get("rank_deleted")), false);
                                            return 1;
                                        })
                                )
                        )
//###########################################################
//#                per add/del                              #
//###########################################################
                        .then(literal("per")
                                .then(literal("add")
                                        .then(argument("rank", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    rankManager.getAllRanks().keySet().forEach(builder::suggest);
                                                    return builder.buildFuture();
                                                })
                                                .then(argument("permission", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            CommandSourceStack source = ctx.getSource();

                                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                            String rank = StringArgumentType.getString(ctx, "rank");
                                                            String perm = StringArgumentType.getString(ctx, "permission");
                                                            // Existence is checked here because addPermission
                                                            // quietly does nothing for an unknown rank, and
                                                            // without this check the user would still see
                                                            // "permission_added". The permission argument is
                                                            // greedy, so it can contain spaces and is stored
                                                            // exactly as typed.
                                                            if (!rankManager.exists(rank)) {
                                                                source.sendSuccess(() -> Component.literal(languageManager.get("rank_does_not_exist")), false);
                                                                return 0;
                                                            }
                                                            // The permission text is passed on unchanged. Later
                                                            // lookups lowercase the requested node before
                                                            // comparing, which matters for how entries typed
                                                            // with capitals will match.
                                                            rankManager.addPermission(rank, perm);
                                                            source.sendSuccess(() -> Component.literal(languageManager.get("permission_added")), false);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                                .then(literal("del")
                                        .then(argument("rank", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    rankManager.getAllRanks().keySet().forEach(builder::suggest);
                                                    return builder.buildFuture();
                                                })
                                                .then(argument("permission", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            CommandSourceStack source = ctx.getSource();

                                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                            String rank = StringArgumentType.getString(ctx, "rank");
                                                            String perm = StringArgumentType.getString(ctx, "permission");
                                                            if (!rankManager.exists(rank)) {
                                                                source.sendSuccess(() -> Component.literal(languageManager.get("rank_does_not_exist")), false);
                                                                return 0;
                                                            }
                                                            // Removing a permission the rank does not hold still
                                                            // reports "permission_removed". Only the rank's
                                                            // existence is validated first.
                                                            rankManager.removePermission(rank, perm);
                                                            source.sendSuccess(() -> Component.literal(languageManager.get("permission_removed")), false);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
//###########################################################
//#                Give Remove                              #
//###########################################################
                        .then(literal("give")
                                .then(argument("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggestions are built on each request from the
                                            // current player list.
                                            CommandSourceStack source = ctx.getSource();
                                            // Only online players are suggested. Execution has the
                                            // same limit, because getPlayerByName resolves names among
                                            // connected players only.
                                            source.getServer().getPlayerList().getPlayers()
                                                    .forEach(p -> builder.suggest(p.getName().getString()));
                                            return builder.buildFuture();
                                        })
                                        .then(argument("rank", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    rankManager.getAllRanks().keySet().forEach(builder::suggest);
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();

                                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                    String playerName = StringArgumentType.getString(ctx, "player");
                                                    String rankName = StringArgumentType.getString(ctx, "rank");

                                                    // The lookup uses the typed name as given, and it
                                                    // fails for anyone offline, which makes the command
                                                    // return 0 with "player_not_found".
                                                    ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
                                                    if (player == null) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("player_not_found")), false);
                                                        return 0;
                                                    }
                                                    // The player is checked before the rank, so a
                                                    // request with both an unknown player and an unknown
                                                    // rank reports only the player error.
                                                    if (!rankManager.exists(rankName)) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("rank_does_not_exist")), false);
                                                        return 0;
                                                    }

                                                    // A player holds at most one rank, so this replaces
                                                    // any earlier assignment. The previous rank name
                                                    // that assignRank returns is discarded here.
                                                    rankManager.assignRank(player, rankName);
                                                    // The "rank_assigned" text is used as a format
                                                    // string with two %s-style slots, filled with the
                                                    // rank name first and then the player name, for
                                                    // example "VIP" and "Steve".
                                                    source.sendSuccess(() -> Component.literal(String.format(languageManager.get("rank_assigned"), rankName, playerName)), false);

                                                    // This sends a player-info update carrying only the
                                                    // display-name action for this one player to every
                                                    // connected client, so tab lists refresh the new
                                                    // prefix without reconnecting.
                                                    source.getServer().getPlayerList().broadcastAll(
                                                            new ClientboundPlayerInfoUpdatePacket(
                                                                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                                                                    List.of(player)
                                                            )
                                                    );

                                                    return 1;
                                                })
                                        )
                                )
                        )
                        .then(literal("remove")
                                .then(argument("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            CommandSourceStack source = ctx.getSource();
                                            source.getServer().getPlayerList().getPlayers()
                                                    .forEach(p -> builder.suggest(p.getName().getString()));
                                            return builder.buildFuture();
                                        })
                                        .then(argument("rank", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    rankManager.getAllRanks().keySet().forEach(builder::suggest);
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();

                                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                    String playerName = StringArgumentType.getString(ctx, "player");
                                                    String rankName = StringArgumentType.getString(ctx, "rank");

                                                    // As with give, removal works only on a player who
                                                    // is online, because the lookup searches connected
                                                    // players.
                                                    ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
                                                    if (player == null) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("player_not_found")), false);
                                                        return 0;
                                                    }

                                                    if (!rankManager.exists(rankName)) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("rank_does_not_exist")), false);
                                                        return 0;
                                                    }

                                                    // The stored rank is looked up by the player's
                                                    // current name. If there is no entry, get returns
                                                    // null and equals is false, so a player without a
                                                    // rank and a player holding a different rank both
                                                    // get "rank_not_held". The comparison is
                                                    // case-sensitive.
                                                    if (!rankName.equals(rankManager.getPlayerRankMap().get(player.getName().getString()))) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("rank_not_held")), false);
                                                        return 0;
                                                    }

                                                    // This removes the assignment entirely and does not
                                                    // set "Member". The manager's getPlayerRank gives
                                                    // "Member" again the next time the player's rank is
                                                    // looked up.
                                                    rankManager.removeRankFromPlayer(player);
                                                    source.sendSuccess(() -> Component.literal(languageManager.get("rank_removed_from_player")), false);

                                                    // This is the same display-name refresh as in give,
                                                    // so other clients drop the old prefix.
                                                    source.getServer().getPlayerList().broadcastAll(
                                                                    new ClientboundPlayerInfoUpdatePacket(
                                                                            EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                                                                            List.of(player)
                                                                    )
                                                    );


                                                    return 1;
                                                })
                                        )
                                )
                        )

//###########################################################
//#                  list / list players                    #
//###########################################################
                        .then(literal("list")
//###########################################################
//#                  list                                   #
//###########################################################
                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();

                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                    // This is the live map from the manager, and it is only read
                                    // here.
                                    HashMap<String, rank> ranks = rankManager.getAllRanks();

                                    // An empty rank map counts as a failed command and returns 0,
                                    // not 1.
                                    if (ranks.isEmpty()) {
                                        source.sendSuccess(() -> Component.literal(languageManager.get("no_ranks_created")), false);
                                        return 0;
                                    }

                                    // The § characters are Minecraft formatting codes placed
                                    // straight into the literal text. Lines come out in HashMap
                                    // iteration order, which is not sorted.
                                    StringBuilder msg = new StringBuilder("§aRanks:\n");
                                    ranks.forEach((name, r) -> {
                                        // Stored colors may use '&' as the code marker, so it is
                                        // turned into '§' for display. For example, "&a" becomes
                                        // "§a", and a value already written as "§4" passes through
                                        // unchanged.
                                        String color = r.getColor().replace('&', '§');
                                        // Each line looks like "§a- VIP §7(Permissions: 3)". Only
                                        // the number of permissions is shown, not the permission
                                        // names.
                                        msg.append(color).append("- ").append(name)
                                                .append(" §7(Permissions: ").append(r.getPermissions().size()).append(")\n");
                                    });

                                    source.sendSuccess(() -> Component.literal(msg.toString()), false);
                                    return 1;
                                })
//###########################################################
//#                  list players                           #
//###########################################################
                                .then(literal("players")
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();

                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                            // These are the name-to-rank entries from the manager,
                                            // including players who are offline. A player who
                                            // never had a rank looked up or assigned does not
                                            // appear.
                                            HashMap<String, String> players = rankManager.getPlayerRankMap();
                                            if (players.isEmpty()) {
                                                source.sendSuccess(() -> Component.literal(languageManager.get("no_player_with_rank")), false);
                                                return 0;
                                            }

                                            StringBuilder msg = new StringBuilder("§aPlayers with rank:\n");
                                            // A null value is shown as "Players without rank"
                                            // instead of as a rank name. An entry removed with
                                            // /rank remove is gone from the map, so it is not
                                            // listed at all.
                                            players.forEach((playerName, rankName) ->
                                                    msg.append("§f- ").append(playerName).append(" §7→ §e")
                                                            .append(rankName != null ? rankName : "Players without rank").append("\n")
                                            );

                                            source.sendSuccess(() -> Component.literal(msg.toString()), false);
                                            return 1;
                                        })
                                )
                        )

        );
    }
}
