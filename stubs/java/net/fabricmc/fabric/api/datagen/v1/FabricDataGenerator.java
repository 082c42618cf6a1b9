// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.datagen.v1;

/** Collects data providers into packs; the stand-in generates nothing. */
public class FabricDataGenerator {

    public Pack createPack() {
        return new Pack();
    }

    public static class Pack {
    }
}
