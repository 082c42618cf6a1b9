/*
 * Fabric data-generation entrypoint: when data generation runs, it receives the
 * FabricDataGenerator and creates one pack on it, adding no providers to that pack.
 */
package de.pelletro.essx.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class EssxDataGenerator implements DataGeneratorEntrypoint {

    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        FabricDataGenerator.Pack pack = fabricDataGenerator.createPack();
    }
}
