package dev.midator.burmaldaholic.worldgen;

import com.mojang.serialization.Codec;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.core.table.parts.TableParts;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Protection for the tables casinos generate with. A house table can only be broken by an
 * operator, drops nothing and resists explosions. Tables placed by players carry the
 * {@code player_placed_table} attachment and are exempt.
 */
public final class HouseGames {

    /** Translation key of the overlay shown when a non-operator tries to break a house table. */
    public static final String PROTECTED_KEY = "msg.burmaldaholic.worldgen.house_table_protected";

    /** Block-entity attachment set once a player has placed the table. */
    private static @Nullable AttachmentType<Boolean> playerPlaced;

    private HouseGames() {
    }

    public static void register() {
        // Until this runs playerPlaced is null, so markPlayerPlaced does nothing and
        // isPlayerPlaced reports false for every table.
        playerPlaced = AttachmentRegistry.createPersistent(Burmaldaholic.id("player_placed_table"), Codec.BOOL);

        PlayerBlockBreakEvents.BEFORE.register(HouseGames::beforeBreak);

        HouseTableProtection.install();
    }

    /**
     * True only at a casino-structure table no player has put down. The attachment is checked
     * first so player-placed tables skip the index lookup. With no casinos indexed nothing is a
     * house table.
     */
    public static boolean isHouseTable(ServerLevel level, BlockPos mainPos, @Nullable BlockEntity mainBe) {
        if (isPlayerPlaced(mainBe)) {
            return false;
        }

        CasinoIndex index = CasinoIndex.get(level.getServer());
        // Worlds without casinos return false here without a position lookup.
        return !index.casinos().isEmpty()
                && index.recordAt(level.dimension().identifier().toString(), mainPos) != null;
    }

    /** A house table drops nothing; any other table drops as usual. */
    public static boolean dropsAllowed(ServerLevel level, BlockPos mainPos, @Nullable BlockEntity mainBe, @Nullable Player player) {
        // The player is not consulted, so drops are decided the same way for everyone.
        return !isHouseTable(level, mainPos, mainBe);
    }

    /** Operators may always break a table; anyone else only a table that is not the house's. */
    public static boolean breakAllowed(ServerLevel level, BlockPos mainPos, @Nullable BlockEntity mainBe, Player player) {
        // Operators pass without the index being consulted.
        return (player instanceof ServerPlayer sp && isOperator(sp)) || !isHouseTable(level, mainPos, mainBe);
    }

    /** House tables are immune to explosions. */
    public static boolean explosionProof(ServerLevel level, BlockPos mainPos, @Nullable BlockEntity mainBe) {
        return isHouseTable(level, mainPos, mainBe);
    }

    /** Write {@code player_placed_table} on the table. Idempotent, so it can be called on every placement. */
    public static void markPlayerPlaced(@Nullable BlockEntity mainBe) {
        if (mainBe != null && playerPlaced != null) {
            mainBe.setAttached(playerPlaced, true);
            mainBe.setChanged();
        }
    }

    public static boolean isPlayerPlaced(@Nullable BlockEntity be) {
        // An absent attachment reads as null and counts as not player-placed.
        return be != null && playerPlaced != null && Boolean.TRUE.equals(be.getAttached(playerPlaced));
    }

    /** Whether the player has gamemaster permissions. */
    static boolean isOperator(ServerPlayer player) {
        return Commands.LEVEL_GAMEMASTERS.check(player.permissions());
    }

    /** Delegates to {@link TableParts#mainPos} to find the table's main block. */
    static BlockPos mainOf(ServerLevel level, BlockPos pos, BlockState state) {
        return TableParts.mainPos(pos, state);
    }

    static boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be) {
        // Returning true lets the break go ahead. Other blocks, client-side breaks and players
        // that aren't server players are left alone.
        if (!(state.getBlock() instanceof CasinoTableBlock) || !(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer sp)) {
            return true;
        }

        BlockPos main = mainOf(serverLevel, pos, state);
        // The part being broken may not be the main block. The given block entity belongs to pos,
        // so it is reused only when pos is the main block.
        BlockEntity mainBe = main.equals(pos) ? be : level.getBlockEntity(main);
        // Anything not protected is the core's business to break one way or the other.
        if (!isHouseTable(serverLevel, main, mainBe)) {
            return true;
        }

        if (!isOperator(sp)) {
            sp.sendOverlayMessage(Component.translatable(PROTECTED_KEY));
            // False cancels the break.
            return false;
        }

        // Operators in creative break normally; outside creative the main block is removed without drops.
        if (sp.gameMode.isCreative()) {
            return true;
        }

        // The main block is destroyed with drops off. Returning false then cancels the normal
        // break of the clicked part, so nothing drops either way.
        level.destroyBlock(main, false, player);
        return false;
    }
}
