/*
 * Builds the /group command tree on a Brigadier dispatcher and turns each branch into calls on the
 * shared groupManager, with reply texts taken from languageManager. The constructor registers the
 * help lines with essxCommands straight away. register must be called with the server's dispatcher
 * before any /group command can run. The create, delete, give and remove branches first ask
 * permissionManager.check for essx.rank.* and return 0 if it refuses. Each handler returns 1 when
 * the change was made and 0 otherwise, and player and group arguments get tab suggestions from the
 * online player list and the group map's keys.
 */
package de.pelletro.essx;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class groupCommands {

    /**
     * The shared manager that owns the group map and the player-group map. The handlers read and
     * change it directly, so they always see its live state.
     */
    private final groupManager groupManager;
    private final essxCommands essxCommands;

    /**
     * The help lines are registered during construction, so essxCommands has them as soon as this
     * object exists, even before register adds the commands.
     */
    public groupCommands(groupManager groupManager, essxCommands essxCommands) {
        this.groupManager = groupManager;
        this.essxCommands = essxCommands;

        registerHelpMessages();
    }

    private void registerHelpMessages() {
        essxCommands.registerHelp("/group create <name> <color> <prefix> - Creates a new group.");
        essxCommands.registerHelp("/group delete <name> - Deletes a group.");
        essxCommands.registerHelp("/group give <player> <group> - Assigns a group to a player.");
        essxCommands.registerHelp("/group remove <player> - Removes a group from a player.");
        essxCommands.registerHelp("/group list - Lists all available groups.");
        essxCommands.registerHelp("/group list players - Lists all players and their groups.");
    }

    /**
     * Registers one "group" literal whose children are create, delete, give, remove and list.
     * Brigadier matches the typed words against this tree and runs the executes lambda of the
     * deepest node reached.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("group")
                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("create")
                                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("name", StringArgumentType.word())
                                        .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("args", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();

                                                    // When permissionManager.check refuses, it sends its
                                                    // own failure message to the source, so the handler
                                                    // only returns 0 here. Single-player servers and
                                                    // non-player sources such as the console always pass
                                                    // this check.
                                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                    String name = StringArgumentType.getString(ctx, "name");
                                                    // name is a single word. args is a greedy string
                                                    // that takes the rest of the input, so the color and
                                                    // the prefix arrive together and are split below.
                                                    String args = StringArgumentType.getString(ctx, "args");

                                                    // A limit of 2 splits only at the first space, so
                                                    // the prefix may itself contain spaces. For example,
                                                    // args "&6 [VIP] Member" gives color "&6" and prefix
                                                    // "[VIP] Member". Args "&6" alone gives one element
                                                    // and is rejected below.
                                                    String[] split = args.split(" ", 2);
                                                    if (split.length < 2) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("choose_color_and_prefix")), false);
                                                        return 0;
                                                    }

                                                    String color = split[0];
                                                    String prefix = split[1];

                                                    // createGroup takes the prefix before the color, the
                                                    // reverse of the typed order. It returns false
                                                    // without changing anything when a group with
                                                    // exactly this name already exists, because the map
                                                    // lookup is case-sensitive.
                                                    boolean ok = groupManager.createGroup(name, prefix, color);
                                                    if (!ok) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("group_already_exists")), false);
                                                        return 0;
                                                    }

                                                    source.sendSuccess(() -> Component.literal(languageManager.get("group_created")), false);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("delete")
                                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("name", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Offers every existing group name as a completion.
                                            // These keys are the exact, case-sensitive names that
                                            // deleteGroup and groupExists expect.
                                            groupManager.getAllGroups().keySet().forEach(builder::suggest);
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();

                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                            String name = StringArgumentType.getString(ctx, "name");

                                            // Besides removing the group, deleteGroup drops every
                                            // player assignment that names it (ignoring case) and
                                            // saves both files. It also refreshes the display
                                            // names of online players who are left without a
                                            // group.
                                            if (!groupManager.deleteGroup(name)) {
                                                source.sendSuccess(() -> Component.literal(languageManager.get("group_not_found")), false);
                                                return 0;
                                            }

                                            source.sendSuccess(() -> Component.literal(languageManager.get("group_deleted")), false);
                                            return 1;
                                        })
                                )
                        )

                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("give")
                                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            var source = ctx.getSource();
                                            // Suggests only players who are currently online,
                                            // which matches the getPlayerByName lookup in the
                                            // handler, since that searches the online player list.
                                            source.getServer().getPlayerList().getPlayers()
                                                    .forEach(p -> builder.suggest(p.getName().getString()));
                                            return builder.buildFuture();
                                        })
                                        .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("group", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    groupManager.getAllGroups().keySet().forEach(builder::suggest);
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();

                                                    if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                                    String playerName = StringArgumentType.getString(ctx, "player");
                                                    String groupName = StringArgumentType.getString(ctx, "group");

                                                    // The target must be online. A player who is offline
                                                    // gets player_not_found even if a group is already
                                                    // stored for them.
                                                    var player = source.getServer().getPlayerList().getPlayerByName(playerName);
                                                    if (player == null) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("player_not_found")), false);
                                                        return 0;
                                                    }

                                                    // This check runs before assigning because
                                                    // assignGroup stores whatever group name it is
                                                    // given.
                                                    if (!groupManager.groupExists(groupName)) {
                                                        source.sendSuccess(() -> Component.literal(languageManager.get("group_does_not_exist")), false);
                                                        return 0;
                                                    }

                                                    // assignGroup returns the previous group name, which
                                                    // is ignored here, so an existing assignment is
                                                    // simply replaced.
                                                    groupManager.assignGroup(player, groupName);
                                                    // get is called without args, so no {0}-style
                                                    // replacement happens. String.format then fills the
                                                    // text's format specifiers with the group name first
                                                    // and the player name second.
                                                    source.sendSuccess(() -> Component.literal(
                                                            String.format(languageManager.get("group_assigned"), groupName, playerName)
                                                    ), false);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("remove")
                                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            var source = ctx.getSource();
                                            source.getServer().getPlayerList().getPlayers()
                                                    .forEach(p -> builder.suggest(p.getName().getString()));
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();

                                            if (!permissionManager.check(source, "essx.rank.*")) return 0;

                                            String playerName = StringArgumentType.getString(ctx, "player");

                                            var player = source.getServer().getPlayerList().getPlayerByName(playerName);
                                            if (player == null) {
                                                source.sendSuccess(() -> Component.literal(languageManager.get("player_not_found")), false);
                                                return 0;
                                            }

                                            // removeGroupFromPlayer removes and saves even when
                                            // the player had no entry, so this branch reports
                                            // success in both cases.
                                            groupManager.removeGroupFromPlayer(player);
                                            source.sendSuccess(
                                                    () -> Component.literal(languageManager.get("group_removed_from_player")), false);
                                            return 1;
                                        })
                                )
                        )

                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("list")

                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();

                                    // Reads the live map, so groups created or deleted earlier
                                    // show up at once.
                                    var groups = groupManager.getAllGroups();
                                    if (groups.isEmpty()) {
                                        source.sendSuccess(() -> Component.literal(languageManager.get("no_groups_created")), false);
                                        return 0;
                                    }

                                    // Lines are built with § formatting codes. Each group's stored
                                    // color has every '&' turned into '§', so "&6" becomes "§6"
                                    // and tints that line. HashMap iteration leaves the order of
                                    // groups undefined.
                                    StringBuilder msg = new StringBuilder("§aGroups:\n");
                                    groups.forEach((name, g) -> {
                                        String color = g.getColor().replace('&', '§');
                                        msg.append(color).append("- ").append(name).append("\n");
                                    });

                                    source.sendSuccess(() -> Component.literal(msg.toString()), false);
                                    return 1;
                                })

                                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("players")
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();

                                            // Keys are player names as stored by assignGroup, so
                                            // players who are offline but have an entry are listed
                                            // too.
                                            var players = groupManager.getPlayerGroupMap();
                                            if (players.isEmpty()) {
                                                source.sendSuccess(
                                                        () -> Component.literal(languageManager.get("no_player_with_group")), false);
                                                return 0;
                                            }

                                            StringBuilder msg = new StringBuilder("§aPlayers with group:\n");
                                            // A null group value is shown as fallback text instead
                                            // of the word null.
                                            players.forEach((playerName, groupName) ->
                                                    msg.append("§f- ").append(playerName)
                                                            .append(" §7→ §e").append(groupName == null ? "Players without group" : groupName)
                                                            .append("\n")
                                            );

                                            source.sendSuccess(() -> Component.literal(msg.toString()), false);
                                            return 1;
                                        })
                                )
                        )
        );
    }
}
