/*
 * A directional casino table block that faces the player who places it, turns and mirrors with
 * that facing, and takes its block entity and ticker from its TableType. A right click on the
 * server opens the table's menu unless casino mode is off for that player. Breaking, placing and
 * explosions all consult TableProtection, always at the table's main block as found by TableParts.
 * The break hook is registered once per game through a static guard, which TableType.register
 * calls before any table block exists.
 */
package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.core.table.parts.TableProtection;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Kumarhane masası bloğu: yönü olan, blok varlığı {@link TableType}'ından gelen ve sağ tıkla masa
 * menüsünü açan blok. Koruma soruları {@link TableProtection}'a gider.
 */
public class CasinoTableBlock extends BaseEntityBlock {
    /**
     * The shared horizontal facing property, so rotate and mirror can turn it with the standard
     * Rotation and Mirror helpers.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /**
     * Set once the break hook is registered; shared by every table block, so later table types
     * skip a second registration.
     */
    private static boolean events;

    /**
     * Supplies the block entity type that newBlockEntity builds and getTicker matches against.
     */
    private final TableType<?> type;

    public CasinoTableBlock(BlockBehaviour.Properties props, TableType<?> type) {
        super(props);
        this.type = type;
        // Every table starts facing north; this needs FACING already declared in
        // createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public TableType<?> tableType() {
        return type;
    }

    /** Kırma izni: korunan masayı yalnız korumanın izin verdiği oyuncu kırar. */
    static void registerEvents() {
        if (events) return;
        events = true;
        // Returning false cancels the break. Blocks that are not tables, and client-side levels,
        // always pass; a table part is checked against its main block, so every part of one table
        // answers the same.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) ->
                !(state.getBlock() instanceof CasinoTableBlock) || !(level instanceof ServerLevel sl)
                        || TableProtection.get().breakAllowed(sl, TableParts.mainPos(pos, state), player));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this the property is missing from the state and the setValue calls above and
        // below would fail.
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Opposite of the direction the placer looks, so the table's front faces them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the controller part records a placement, so a table made of several parts is
        // recorded once; a null placer is passed on as it is.
        if (level instanceof ServerLevel sl && TableParts.partOf(state).isController()) {
            TableProtection.get().playerPlaced(sl, pos, placer);
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
    }

    @Override
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos,
                                  net.minecraft.world.level.Explosion explosion,
                                  java.util.function.BiConsumer<ItemStack, BlockPos> drops) {
        // patlamaya dayanıklı masa yerinde kalır
        if (TableProtection.get().explosionProof(level, TableParts.mainPos(pos, state))) return;
        // Without explosion-proofing the default behaviour applies and the block can be destroyed
        // and drop.
        super.onExplosionHit(state, level, pos, explosion, drops);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Built through the type's block entity type, which wraps the factory given to
        // TableType.register.
        return type.blockEntityType().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> beType) {
        // No ticker on the client or for any other block entity type; the unchecked cast below
        // relies on this equality check.
        if (level.isClientSide() || beType != type.blockEntityType()) return null;
        // The ticker is written for CasinoTableBlockEntity, then cast to the caller's type
        // parameter, and runs the server tick each game tick.
        return (BlockEntityTicker<T>) (BlockEntityTicker<CasinoTableBlockEntity>) (l, p, s, be) -> be.serverTick((ServerLevel) l);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Delegates so subclasses can open the menu from other interactions as well.
        return openAt(level, pos, player);
    }

    /** {@code pos}'taki masanın menüsünü açar; kumarhane kapalıyken oyuncuya söyler. */
    protected InteractionResult openAt(Level level, BlockPos pos, Player player) {
        // The client reports success straight away and leaves the decision to the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof CasinoTableBlockEntity table)) {
            // PASS lets other handling go on when the clicker is not a server player or no table
            // entity stands here.
            return InteractionResult.PASS;
        }
        if (!CasinoMode.isEnabled(sp)) {
            sp.sendOverlayMessage(Component.translatable("gui.burmaldaholic.error.casino_off"));
            // CONSUME ends the click even though the menu stays closed.
            return InteractionResult.CONSUME;
        }
        // The block entity acts as the menu provider.
        sp.openMenu(table);
        return InteractionResult.CONSUME;
    }
}
