package dev.midator.burmaldaholic.games.slots;

import java.util.EnumMap;
import java.util.Map;

import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;

/** The slot machines: the copper, gold and netherite cabinets, their particles and config. */
public final class SlotsModule implements CasinoModule {
	public static final String ID = "slots";
	/** Each machine's cabinet type, {@code slot_machine_<metal>}. */
	public static final Map<Machine, TableType<SlotMachineBlockEntity>> MACHINES = new EnumMap<>(Machine.class);
	static ConfigHandle<SlotsConfig> CONFIG;

	@Override
	public String id() {
		return ID;
	}

	@Override
	public void register(ModuleContext ctx) {
		CONFIG = ctx.config(ID, SlotsConfig.class, SlotsConfig::new);
		SlotsFx.register(ctx);
		for (Machine m : Machine.values())
			MACHINES.put(m, TableType.register(ctx, m.blockName(), SlotMachineBlockEntity::new,
					(props, type) -> MultiBlockTableBlock.machine(props, type, MachineKind.SLOT)));
	}

	/** The machine a cabinet type plays, by its block name. */
	static Machine machine(TableType<?> type) {
		for (Machine m : Machine.values()) if (m.blockName().equals(type.name())) return m;
		return Machine.OVERWORLD;
	}
}
