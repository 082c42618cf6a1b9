// Stand-in of Fabric API (not served by Maven Central), written from the mod's calls.
package net.fabricmc.fabric.api.datagen.v1;

/** A "fabric-datagen" entrypoint: run only in a data generation run, never by the stand-in server. */
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
