/*
 * Hooks the slots into the client: every machine's table type opens `SlotScreen`, and the cabinet
 * renderer and particles register once.
 */
package dev.midator.burmaldaholic.games.slots.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.games.slots.SlotMachineBlockEntity;
import dev.midator.burmaldaholic.games.slots.SlotsModule;

/** The slots on the client: each cabinet's screen, the cabinet renderer and the particles. */
public final class SlotsClientModule implements CasinoClientModule {
	@Override
	public String id() {
		return SlotsModule.ID;
	}

	@Override
	public void registerClient(ClientModuleContext ctx) {
		// One screen factory serves all three machines; the machine comes from the table state.
		for (TableType<SlotMachineBlockEntity> type : SlotsModule.MACHINES.values()) ctx.tableScreen(type, SlotScreen::new);
		SlotCabinetRenderer.register();
		SlotsParticles.register();
	}
}
