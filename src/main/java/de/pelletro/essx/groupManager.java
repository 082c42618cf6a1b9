/*
 * Keeps named groups and a map from player name to group name in memory, and mirrors both maps to
 * two pretty-printed JSON files under config/ESSX. The constructor first makes sure the folder and
 * both files exist, writing "{}" into any new file, then loads each file, so a first start yields
 * empty maps. Every change method rewrites the whole affected file. Assign, remove and delete then
 * refresh display names through updatePlayerDisplayName.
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

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

public class groupManager {

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final HashMap<String, group> groups = new HashMap<>();
    /**
     * Maps a player name, not a UUID, to a group name.
     */
    private final HashMap<String, String> playerGroups = new HashMap<>();
    private final File folder;
    private final File groupFile;
    private final File playerGroupFile;

    public groupManager() {
        folder = new File("config/ESSX");
        groupFile = new File(folder, "Groups.json");
        playerGroupFile = new File(folder, "PlayerGroups.json");

        // Files are created before loading so that on first start the readers find "{}" instead of
        // failing on a missing file.
        createConfigFolders();
        loadGroups();
        loadPlayerGroups();
    }

    private void createConfigFolders() {
        try {
            if (!folder.exists()) {
                folder.mkdirs();
                System.out.println("[ESSX] Folder created: config/ESSX");
            }
            if (!groupFile.exists()) {
                groupFile.createNewFile();
                FileWriter w = new FileWriter(groupFile);
                w.write("{}");
                w.close();
                System.out.println("[ESSX] Groups.json created.");
            }
            if (!playerGroupFile.exists()) {
                playerGroupFile.createNewFile();
                FileWriter w = new FileWriter(playerGroupFile);
                w.write("{}");
                w.close();
                System.out.println("[ESSX] PlayerGroups.json created.");
            }
        } catch (Exception e) {
            // An I/O failure here is only printed. Construction then goes on to load whatever
            // files exist.
            e.printStackTrace();
        }
    }

    public boolean createGroup(String name, String prefix, String color) {
        if (groups.containsKey(name)) return false;
        groups.put(name, new group(name, prefix, color));
        saveGroups();
        return true;
    }

    public boolean deleteGroup(String name) {
        if (!groups.containsKey(name)) return false;
        groups.remove(name);
        // This removal ignores case, unlike the exact-name check above. If groups "vip" and "VIP"
        // both exist, deleting "vip" also clears assignments to "VIP".
        playerGroups.values().removeIf(g -> g.equalsIgnoreCase(name));
        saveGroups();
        savePlayerGroups();

        if (essx.serverInstance != null) {
            // Every online player with no entry is refreshed. That covers the players cleared just
            // above and also players who never had a group.
            for (var player : essx.serverInstance.getPlayerList().getPlayers()) {
                String playerGroup = playerGroups.get(player.getName().getString());
                if (playerGroup == null) {
                    updatePlayerDisplayName(player);
                }
            }
        }
        return true;
    }

    public boolean groupExists(String name) {
        return groups.containsKey(name);
    }

    public HashMap<String, group> getAllGroups() {
        return groups;
    }

    public HashMap<String, String> getPlayerGroupMap() {
        return playerGroups;
    }

    public group getPlayerGroup(ServerPlayer player) {
        String name = player.getName().getString();
        String groupName = playerGroups.get(name);
        if (groupName == null) return null;
        return groups.get(groupName);
    }

    public String assignGroup(ServerPlayer player, String groupName) {
        // put returns the previous group name or null, and that becomes the result. The name is
        // stored as given, without any check that the group exists.
        String oldGroup = playerGroups.put(player.getName().getString(), groupName);
        savePlayerGroups();

        // The display name is refreshed only for a connected player, but the entry is saved either
        // way.
        if (player != null && player.connection != null) {
            updatePlayerDisplayName(player);
        }

        return oldGroup;
    }

    public void removeGroupFromPlayer(ServerPlayer player) {
        playerGroups.remove(player.getName().getString());
        savePlayerGroups();

        if (player != null && player.connection != null) {
            updatePlayerDisplayName(player);
        }
    }

    private void updatePlayerDisplayName(ServerPlayer player) {
        if (essx.serverInstance != null) {

            // The rank team is applied before the UPDATE_DISPLAY_NAME packet goes to every online
            // client, so the broadcast reflects the new rank.
            essx.applyRankTeam(player);

            essx.serverInstance.getPlayerList().broadcastAll(
                    new ClientboundPlayerInfoUpdatePacket(
                            EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                            List.of(player)
                    )
            );
        }
    }

    private void loadGroups() {
        try (FileReader reader = new FileReader(groupFile)) {
            Type type = new TypeToken<HashMap<String, group>>(){}.getType();
            HashMap<String, group> loaded = gson.fromJson(reader, type);
            // fromJson returns null for an empty file, hence the check. Loaded entries are merged
            // into the map.
            if (loaded != null) groups.putAll(loaded);
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable file is renamed to Groups.json.broken and the map stays empty. The
            // next save writes a fresh Groups.json at the original path.
            groupFile.renameTo(new File(groupFile.getPath() + ".broken"));
            System.out.println("[ESSX] Groups.json could not be read and is kept as Groups.json.broken.");
        }
    }

    private void saveGroups() {
        // Overwrites the whole file from the current map. A failed write is only printed, so
        // memory and disk can differ.
        try (FileWriter writer = new FileWriter(groupFile)) {
            gson.toJson(groups, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlayerGroups() {
        try (FileReader reader = new FileReader(playerGroupFile)) {
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            HashMap<String, String> loaded = gson.fromJson(reader, type);
            // Handled like loadGroups: a null result from an empty file is skipped.
            if (loaded != null) playerGroups.putAll(loaded);
        } catch (Exception e) {
            e.printStackTrace();
            playerGroupFile.renameTo(new File(playerGroupFile.getPath() + ".broken"));
            System.out.println("[ESSX] PlayerGroups.json could not be read and is kept as PlayerGroups.json.broken.");
        }
    }

    private void savePlayerGroups() {
        try (FileWriter writer = new FileWriter(playerGroupFile)) {
            gson.toJson(playerGroups, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
