/*
 * Bridges the table core's protection hooks to HouseGames. install registers one stateless
 * instance through TableProtection.install, and each hook then forwards to HouseGames, looking up
 * the block entity at the main position when the caller passed none. All state lives in the
 * player_placed_table attachment and the server's CasinoIndex, so a table once marked by
 * playerPlaced or legacyTableLoaded stops counting as a house table everywhere.
 */
package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.core.table.parts.TableProtection;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.LegacyHouseTables;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * {@link HouseGames}'s verdicts, installed as the {@link TableProtection}.
 *
 * <p>{@link #legacyTableLoaded} handles tables without the attachment: a table inside an
 * indexed casino that the recorded layout would not have generated there is marked as
 * player-placed.
 */
public final class HouseTableProtection implements TableProtection {

    private HouseTableProtection() {
    }

    public static void install() {
        TableProtection.install(new HouseTableProtection());
    }

    @Override
    public boolean dropsAllowed(ServerLevel level, BlockPos main) {
        // No player is passed because HouseGames.dropsAllowed decides from the table alone and
        // ignores that argument.
        return HouseGames.dropsAllowed(level, main, level.getBlockEntity(main), null);
    }

    @Override
    public boolean dropsAllowed(ServerLevel level, BlockPos main, @Nullable BlockEntity mainBe) {
        // A null block entity falls back to a world lookup, so the player-placed mark is still
        // seen when the caller had none to hand.
        return HouseGames.dropsAllowed(level, main, mainBe != null ? mainBe : level.getBlockEntity(main), null);
    }

    @Override
    public void legacyTableLoaded(ServerLevel level, BlockPos main, BlockEntity mainBe) {
        // A table already carrying the mark needs no layout check.
        if (HouseGames.isPlayerPlaced(mainBe)) {
            return;
        }

        CasinoIndex index = CasinoIndex.get(level.getServer());
        // With nothing indexed no table can be a house table, so marking would change nothing.
        if (index.casinos().isEmpty()) {
            return;
        }

        CasinoRecord record = index.recordAt(level.dimension().identifier().toString(), main);
        // Only a table inside a recorded casino is judged; a table outside every casino is left
        // unmarked, since recordAt already rules it out as a house table.
        if (record != null
                && !LegacyHouseTables.generatedAt(record.layoutId(), record.box(), record.id(), main.getX(), main.getY(), main.getZ())) {
            HouseGames.markPlayerPlaced(mainBe);
        }
    }

    @Override
    public boolean explosionProof(ServerLevel level, BlockPos main) {
        return HouseGames.explosionProof(level, main, level.getBlockEntity(main));
    }

    @Override
    public boolean houseTable(ServerLevel level, BlockPos main, @Nullable BlockEntity mainBe) {
        return HouseGames.isHouseTable(level, main, mainBe);
    }

    @Override
    public void playerPlaced(ServerLevel level, BlockPos main, @Nullable LivingEntity placer) {
        // Only a table placed by a player is exempt from house protection.
        if (placer instanceof Player) {
            HouseGames.markPlayerPlaced(level.getBlockEntity(main));
        }
    }
}
