package de.pelletro.essx;

public class PermissionApiInitializer {

    public static void registerPermissionChecker(rankManager rankManager) {
    }
}
