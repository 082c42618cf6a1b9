package de.pelletro.essx;

/**
 * A group as stored by Gson in Groups.json: its name, and the prefix and colour shown before a
 * player's rank prefix.
 */
public class group {

    private final String name;
    private final String prefix;
    private final String color;

    public group(String name, String prefix, String color) {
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
}
