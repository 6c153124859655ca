/*
 * Clears the board caches when the client disconnects, then gives each entry from interim() a
 * SeatsBoardRenderer that carries that entry's felt. Entries with a null table type are skipped.
 * interim() returns an empty list, so the loop registers no renderer.
 */
package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Renderer and lifecycle registration for board tables. */
public final class BoardKit {

    /** Table types that get the board renderer, with their felt; currently none. */
    private static List<Interim> interim() {
        return List.of();
    }

    private record Interim(TableType<?> type, BoardGeometry.Felt felt) {}

    private BoardKit() {}

    public static void register() {
        // Board caches are per connection.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            PlateFrame.clear();
            FeltPrint.clear();
            BoardStats.clear();
        });
        // interim() builds a new list on each call, but it runs only once per register().
        for (var i : interim()) {
            if (i.type() == null) {
                continue;
            }
            // The cast is unchecked because TableType<?> says nothing about the block entity
            // class.
            @SuppressWarnings("unchecked")
            var type = (BlockEntityType<CasinoTableBlockEntity>) i.type().blockEntityType();
            // The factory closes over i, so each renderer it creates gets that entry's felt.
            BlockEntityRendererRegistry.register(type, ctx -> new SeatsBoardRenderer(ctx, i.felt()));

        }
    }
}
