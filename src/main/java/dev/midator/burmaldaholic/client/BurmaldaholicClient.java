package dev.midator.burmaldaholic.client;

import dev.midator.burmaldaholic.client.module.ClientModuleLoader;

import net.fabricmc.api.ClientModInitializer;

/** Client entrypoint: loads the client modules through the module loader. */
public final class BurmaldaholicClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Builds the module list and hands it to the loader, which initialises each module.
        ClientModuleLoader.load(ClientModuleList.create());
    }
}
