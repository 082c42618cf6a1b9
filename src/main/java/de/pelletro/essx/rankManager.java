/*
 * Keeps the rank definitions and the player-to-rank assignments in two in-memory maps that mirror
 * two JSON files under config/ESSX. The constructor makes sure the folder and files exist, loads
 * both files, and then adds any missing default ranks, in that order. Each change saves the file
 * it affects right away. Permission questions go through getPlayerRank, which gives "Member" to
 * players who have no entry, and then through a wildcard-aware match. check wraps that match in a
 * TriState so other handlers can decide for singleplayer worlds and for nodes outside "essx.".
 */
package de.pelletro.essx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class rankManager {

    /**
     * Pretty printing keeps the two JSON files readable and easy to edit by hand.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The keys are case-sensitive rank names and the values are the rank objects. This one map is
     * handed out as-is by getAllRanks.
     */
    private final HashMap<String, rank> ranks = new HashMap<>();
    /**
     * The keys are player names as plain text, not IDs, and the values are rank names. A name that
     * is not in the map means the player has no assigned rank.
     */
    private final HashMap<String, String> playerRanks = new HashMap<>();

    /**
     * The path is relative to the server's working directory.
     */
    private final File folder = new File("config/ESSX");
    private final File rankFile = new File(folder, "Ranks.json");
    private final File playerFile = new File(folder, "PlayerRanks.json");


//###########################################################
//#            Constructor                                  #
//###########################################################


    public rankManager() {
        // The files are created before loading so the readers find "{}" on a first run. Loading
        // happens before the defaults, so ranks already on disk, with their changed permissions,
        // are kept.
        createConfigFolders();
        loadRanks();
        loadPlayerRanks();

        // Each default is created only when that name is missing, and createRank saves the file.
        // Deleting a default rank therefore brings it back on the next start.
        if (!ranks.containsKey("Owner")) {
            createRank("Owner", "§4[Owner]", "§4");
            // Owner gets the "*" permission only when it is created here. If the "*" entry is
            // later removed, the saved file keeps it that way.
            addPermission("Owner", "*");
        }

        if (!ranks.containsKey("Admin")) {
            createRank("Admin", "§c[Admin]", "§c");
        }

        if (!ranks.containsKey("Streamer")) {
            createRank("Streamer", "§d[Streamer]", "§d");
        }

        if (!ranks.containsKey("Member")) {
            createRank("Member", "§6[Member]", "§6");
        }
    }



//###########################################################
//#            create config files                          #
//###########################################################

    private void createConfigFolders() {
        // Any I/O error is only printed. The loaders then fail to open the missing file and handle
        // that themselves.
        try {
            if (!folder.exists()) {
                folder.mkdirs();
                System.out.println("[ESSX] Folder created: config/ESSX");
            }
            if (!rankFile.exists()) {
                rankFile.createNewFile();
                FileWriter w = new FileWriter(rankFile);
                // Writing "{}" gives Gson an empty object to parse, so the first load yields an
                // empty map instead of null.
                w.write("{}");
                w.close();
                System.out.println("[ESSX] Ranks.json created.");
            }
            if (!playerFile.exists()) {
                playerFile.createNewFile();
                FileWriter w = new FileWriter(playerFile);
                w.write("{}");
                w.close();
                System.out.println("[ESSX] PlayerRanks.json created.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//###########################################################
//#             Manage Ranks                                #
//###########################################################

    public boolean createRank(String name, String prefix, String color) {
        // A duplicate name is rejected without overwriting the existing rank. The check is
        // case-sensitive, so "vip" and "VIP" can both exist.
        if (ranks.containsKey(name)) return false;
        ranks.put(name, new rank(name, prefix, color));
        saveRanks();
        return true;
    }

    public boolean deleteRank(String name) {
        if (!ranks.containsKey(name)) return false;
        ranks.remove(name);
        // Assignments are dropped using a case-insensitive comparison, while the rank key itself
        // was matched exactly. Removing from values() deletes the whole map entries.
        playerRanks.values().removeIf(r -> r.equalsIgnoreCase(name));
        saveRanks();
        savePlayerRanks();

        // When no server instance is set, the saved state is still updated, but online players are
        // not refreshed.
        if (essx.serverInstance != null) {
            for (ServerPlayer player : essx.serverInstance.getPlayerList().getPlayers()) {
                // After the removal above, a null here means the player lost their rank just now
                // or never had one. Both cases get a team reapply and a display-name update.
                String playerRank = playerRanks.get(player.getName().getString());
                if (playerRank == null) {
                    essx.applyRankTeam(player);

                    essx.serverInstance.getPlayerList().broadcastAll(
                            new ClientboundPlayerInfoUpdatePacket(
                                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                                    List.of(player)
                            )
                    );
                }
            }
        }

        return true;
    }

    public boolean exists(String name) {
        return ranks.containsKey(name);
    }

    public HashMap<String, rank> getAllRanks() {
        // This returns the live map and not a copy. Changes made through it are not written to
        // disk until some later saveRanks call.
        return ranks;
    }

    public HashMap<String, String> getPlayerRankMap() {
        // This is also the live map. The remove command reads it to check which rank a player
        // holds, and the list command reads it for display.
        return playerRanks;
    }


//###########################################################
//#                 player ranks                            #
//###########################################################

    public rank getPlayerRank(ServerPlayer player) {
        String name = player.getName().getString();
        // Looking up a player with no entry gives them "Member" and saves the file as a side
        // effect, so even a read-only permission check can write to disk.
        if (!playerRanks.containsKey(name)) {
            assignRank(player, "Member");
        }
        String rankName = playerRanks.get(name);
        // This can still return null if the stored name has no matching rank, for example when the
        // "Member" rank does not exist.
        return ranks.get(rankName);
    }

    public String assignRank(ServerPlayer player, String rankName) {
        // put returns the replaced rank name, or null when the player had none, and that value is
        // passed back to the caller.
        String oldRank = playerRanks.put(player.getName().getString(), rankName);
        savePlayerRanks();

        // The team is reapplied only when the player is in a level, so a player object that has
        // not been placed in the world only has its map entry updated.
        if (player.level() != null) {
            essx.applyRankTeam(player);
        }

        return oldRank;
    }

    public void removeRankFromPlayer(ServerPlayer player) {
        // The entry is removed, not set to null, so the next getPlayerRank gives "Member" again.
        playerRanks.remove(player.getName().getString());
        savePlayerRanks();

        if (player.level() != null) {
            essx.applyRankTeam(player);
        }
    }

    public void addPermission(String rankName, String permission) {
        rank r = ranks.get(rankName);
        // An unknown rank name is ignored without saving or signaling anything, so callers have to
        // check exists first if they need an error.
        if (r != null) {
            r.addPermission(permission);
            saveRanks();
        }
    }

    public void removePermission(String rankName, String permission) {
        rank r = ranks.get(rankName);
        if (r != null) {
            r.removePermission(permission);
            saveRanks();
        }
    }

    public boolean playerHasPermission(ServerPlayer player, String permission) {
        rank r = getPlayerRank(player);
        if (r == null) return false;

        // The requested node is lowercased, but the stored entries are compared as they are. For
        // example, a check for "ESSX.Home" looks for "essx.home".
        String perm = permission.toLowerCase();
        Set<String> perms = r.getPermissions();

        // "*" grants everything, including nodes outside the essx namespace.
        if (perms.contains("*")) return true;

        // For nodes that start with "essx.", this gives the same result as the first-segment
        // wildcard check below.
        if (perms.contains("essx.*") && perm.startsWith("essx.")) return true;

        // a "<first segment>.*" entry grants every permission below that segment
        String[] parts = perm.split("\\.");
        // Only the first segment gets a wildcard. For "essx.home.set", the wildcard built is
        // "essx.*", so a stored "essx.home.*" matches only a request for exactly "essx.home.*". A
        // node with no dot, such as "fly", skips this step.
        if (parts.length > 1) {
            String wildcard = parts[0] + ".*";
            if (perms.contains(wildcard)) return true;
        }

        // The final fallback is an exact match against the lowercased node.
        return perms.contains(perm);
    }


//###########################################################
//#                 json save load                          #
//###########################################################

    private void loadRanks() {
        try (FileReader reader = new FileReader(rankFile)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds rank objects
            // and not plain maps.
            Type type = new TypeToken<HashMap<String, rank>>() {}.getType();
            HashMap<String, rank> loaded = gson.fromJson(reader, type);
            // A null result, such as from an empty file, leaves the map unchanged. Read errors are
            // printed, and the file is kept aside, so the defaults saved next do not overwrite it.
            if (loaded != null) ranks.putAll(loaded);
        } catch (Exception e) {
            e.printStackTrace();
            rankFile.renameTo(new File(rankFile.getPath() + ".broken"));
            System.out.println("[ESSX] Ranks.json could not be read and is kept as Ranks.json.broken.");
        }
    }

    private void saveRanks() {
        // Each save rewrites the whole file from the current map. If writing fails, the error is
        // printed and the change stays only in memory.
        try (FileWriter writer = new FileWriter(rankFile)) {
            gson.toJson(ranks, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlayerRanks() {
        try (FileReader reader = new FileReader(playerFile)) {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            HashMap<String, String> loaded = gson.fromJson(reader, type);
            // Player assignments use the same rules as rank loading: a null result is skipped, and
            // a file that cannot be read is renamed to ".broken".
            if (loaded != null) playerRanks.putAll(loaded);
        } catch (Exception e) {
            e.printStackTrace();
            playerFile.renameTo(new File(playerFile.getPath() + ".broken"));
            System.out.println("[ESSX] PlayerRanks.json could not be read and is kept as PlayerRanks.json.broken.");
        }
    }

    private void savePlayerRanks() {
        try (FileWriter writer = new FileWriter(playerFile)) {
            gson.toJson(playerRanks, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //###########################################################
    //#                 permission check                        #
    //###########################################################
    public TriState check(Player player, String permission) {

        // In singleplayer, DEFAULT is returned so the normal permission handling decides, and
        // ranks have no effect.
        if (player.level().getServer() != null) {
            if (player.level().getServer().isSingleplayer()) return TriState.DEFAULT;
        }

        // Nodes outside "essx." are left to other handlers. This prefix check is case-sensitive,
        // so "ESSX.home" also gets DEFAULT even though playerHasPermission would lowercase it.
        if (!permission.startsWith("essx.")) return TriState.DEFAULT;

        // Only server-side players have rank data. Any other Player instance gets DEFAULT.
        // TriState.of turns true or false into an explicit allow or deny.
        if (player instanceof ServerPlayer serverPlayer) {
            return TriState.of(playerHasPermission(serverPlayer, permission));
        }

        return TriState.DEFAULT;
    }



}
