package de.pelletro.essx;

import java.util.HashSet;
import java.util.Set;

/**
 * A rank as stored by Gson in Ranks.json: its name, the prefix and colour shown before a player's
 * name, and the permission nodes it grants.
 */
public class rank {

    private final String name;
    private final String prefix;
    private final String color;
    private final Set<String> permissions = new HashSet<>();

    public rank(String name, String prefix, String color) {
        this.name = name;
        this.prefix = prefix;
        this.color = color;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getColor() {
        return color;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void removePermission(String permission) {
        permissions.remove(permission);
    }
}
