// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.util;

public enum TriState {
    FALSE, DEFAULT, TRUE;

    public static TriState of(boolean value) {
        return value ? TRUE : FALSE;
    }
}
