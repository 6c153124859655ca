package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.table.parts.TableParts;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Açık masa menüsü: yuvası yok, yalnız masanın konumunu taşır. İki tarafta da aynı konumla kurulur;
 * oyuncu masadan uzaklaşınca ya da masa kalkınca geçerliliğini yitirir.
 */
public class CasinoTableMenu extends AbstractContainerMenu {
    /** Masanın menüyü açık tutan en uzak mesafesi (blok). */
    public static final double RANGE = 8.0;

    private final BlockPos pos;

    public CasinoTableMenu(MenuType<?> type, int containerId, Inventory inventory, BlockPos pos) {
        super(type, containerId);
        // Stores an immutable copy, so a mutable position passed in cannot change the menu later.
        this.pos = pos.immutable();
    }

    /** Masanın ana bloğu. */
    public BlockPos pos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid only while a table block entity is at pos and the player is within
        // RANGE (8 blocks). When it becomes invalid the menu closes and removed runs.
        return player.level().getBlockEntity(pos) instanceof CasinoTableBlockEntity
                && TableParts.inRange(player.position(), player.level(), pos, RANGE);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Server side only. If the table is already gone, there is no viewer entry left to clear.
        if (player instanceof ServerPlayer sp && sp.level().getBlockEntity(pos) instanceof CasinoTableBlockEntity table) {
            table.menuClosed(sp);
        }
    }
}
