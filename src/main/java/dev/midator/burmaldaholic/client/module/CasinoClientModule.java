/*
 * Declares a client module as an id plus one registration call that receives a
 * ClientModuleContext.
 */
package dev.midator.burmaldaholic.client.module;

public interface CasinoClientModule {
	String id();

	void registerClient(ClientModuleContext context);
}
