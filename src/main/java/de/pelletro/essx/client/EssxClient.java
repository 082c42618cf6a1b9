/*
 * Client-side Fabric entrypoint whose initialization hook runs no setup code.
 */
package de.pelletro.essx.client;

import net.fabricmc.api.ClientModInitializer;

public class EssxClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
	}
}
