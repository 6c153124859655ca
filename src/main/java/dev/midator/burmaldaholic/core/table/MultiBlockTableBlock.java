/*
 * Places, shapes and routes a block whose parts fill several cells of one table or machine.
 * Placement builds a MAIN state facing the player and refuses it if any cell is blocked; on the
 * server TableParts then places the other parts. Afterwards each part checks its neighbours in
 * updateShape and turns to air when the part it expects there is gone. Outline and collision
 * shapes are built once per facing and part in the constructor, so getShape is an array lookup.
 * Clicks, explosions, drops, block entities and tickers are sent to the main or controller part.
 */
package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.LocalCell;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.MachineShapes;
import dev.midator.burmaldaholic.core.table.parts.MigrationDecision;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.core.table.parts.TableProtection;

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
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Çok-bloklu masa: oyun masası ya da makine, birden çok parça bloğuna yayılır.
 * <p>
 * BlockEntity ve ticker yalnız denetleyici parçada bulunur ({@link #getTicker}/{@link #newBlockEntity});
 * diğer parçalar etkileşimi, düşürmeyi ve patlamayı ana bloğa yönlendirir. Oyun masalarında parça
 * şekilleri keçe çerçevesinin köşe yarıçaplarından hesaplanır.
 */
public class MultiBlockTableBlock extends CasinoTableBlock {
    /**
     * Shared part property for game tables; machines use the property TableParts.propertyFor
     * returns for their kind.
     */
    public static final EnumProperty<TablePart> PART = TableParts.TABLE_PART;

    /** Masa üstünün piksel yüksekliği (şekillerdeki 14/16 ile aynı). */
    private static final double TOP = 14.0;

    /** Üst-sınıf inşası sırasında {@link #createBlockStateDefinition} çağrıldığında {@code partProperty}
     * alanı henüz atanmamıştır; makinenin PART özelliği o anda buradan okunur. */
    private static final ThreadLocal<EnumProperty<TablePart>> PENDING_PART = new ThreadLocal<>();

    /**
     * Null for machines, and buildShape then falls back to a plain 14/16 slab.
     */
    private final @Nullable TableGame game;       // oyun-özel; makinede null
    private final @Nullable MachineKind machine;  // makine; oyunda null
    private final EnumProperty<TablePart> partProperty; // bu masa-tipinin PART'ı (oyun = PART;
                                                        // makine = kind'ın kendi PART'ı —
                                                        // bkz. {@link TableParts#propertyFor})
    private final java.util.List<LocalCell> cells;     // masanın yerel hücreleri
    /**
     * Filled from cells in the constructor; a part the table has no cell for maps to null, which
     * buildShape and updateShape treat as nothing to shape or check.
     */
    private final java.util.Map<TablePart, LocalCell> byPart = new java.util.EnumMap<>(TablePart.class);
    /** [facingHorizontalIndex][partOrdinal] — önceden hesaplanmış şekiller. */
    private final VoxelShape[][] shapes = new VoxelShape[4][TablePart.values().length];

    /** Oyun masası — hücreler {@link TableFootprint#localCells}'ten. */
    public MultiBlockTableBlock(BlockBehaviour.Properties props, TableType<?> type, TableGame game) {
        // Passing a null machine makes the constructor pick PART, the same property partProperty()
        // falls back to while PENDING_PART is unset.
        this(props, type, game, null, TableFootprint.localCells(game));
    }

    /** Makine bloğu. Makinenin PART özelliği, üst-sınıf inşası boyunca {@link #PENDING_PART} üzerinden
     * durum tanımına verilir. */
    public static MultiBlockTableBlock machine(BlockBehaviour.Properties props, TableType<?> type,
                                               MachineKind kind) {
        // Set before construction because super(...) calls createBlockStateDefinition before
        // partProperty is assigned, and partProperty() can only find the machine's property here.
        PENDING_PART.set(TableParts.propertyFor(kind));
        try {
            return new MultiBlockTableBlock(props, type, null, kind, kind.localCells());
        } finally {
            // Removed in finally so a failing constructor does not leave the value for a later
            // table built on the same thread.
            PENDING_PART.remove();
        }
    }

    protected MultiBlockTableBlock(BlockBehaviour.Properties props, TableType<?> type,
                                   @Nullable TableGame game, @Nullable MachineKind machine,
                                   java.util.List<LocalCell> cells) {
        // Builds the state definition, which reads partProperty() while every field of this class
        // is still unset.
        super(props, type);
        this.game = game;
        this.machine = machine;
        // Must be the same property added during super-construction, or setValue and getValue on
        // partProperty() would name a property the state definition lacks.
        this.partProperty = machine == null ? PART : TableParts.propertyFor(machine);
        // Immutable copy, so cells() can be handed out without the caller changing the footprint.
        this.cells = java.util.List.copyOf(cells);
        for (LocalCell c : this.cells) byPart.put(c.part(), c);
        // varsayılan parça: SINGLE
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(partProperty(), TablePart.SINGLE));
        // Fills every horizontal facing (get2DDataValue 0–3) for every TablePart value, even parts
        // this table does not use, so getShape never meets a null slot.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            for (TablePart part : TablePart.values()) {
                // For a machine an unused part passes a null cell to MachineShapes.
                shapes[d.get2DDataValue()][part.ordinal()] = part == TablePart.SINGLE
                        ? Shapes.block()   // tek-blok masa
                        : (machine != null ? MachineShapes.shape(machine, byPart.get(part), d)
                                           : buildShape(part, d));
            }
        }
    }

    /** Bu masa-tipinin PART özelliği; alan henüz atanmamışsa inşa sırasındaki ThreadLocal değeri ya da {@link #PART}. */
    public EnumProperty<TablePart> partProperty() {
        // The final field reads null only while the super constructor runs; after that it is
        // always set.
        if (partProperty != null) return partProperty;
        EnumProperty<TablePart> pending = PENDING_PART.get();
        return pending != null ? pending : PART;
    }

    public @Nullable TableGame game() { return game; }

    public @Nullable MachineKind machine() { return machine; }

    public java.util.List<LocalCell> cells() { return cells; }

    /**
     * Null when this table has no cell for the part.
     */
    public @Nullable LocalCell cellOf(TablePart part) { return byPart.get(part); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        super.createBlockStateDefinition(builder); // FACING
        // Every later getValue or setValue on partProperty() relies on the property added here.
        builder.add(partProperty()); // üst-sınıf inşası sırasında çağrılır; alan henüz atanmamış olabilir
    }

    /** Oyun masası parçasının şekli: keçe çerçevesinin ön ve arka köşe yarıçaplarına göre
     * yuvarlatılmış masa üstü, 14/16 yüksekliğinde. */
    protected VoxelShape buildShape(TablePart part, net.minecraft.core.Direction facing) {
        LocalCell self = byPart.get(part);
        // Full-width slab when the part has no cell or the block is a machine.
        if (self == null || game == null) return Shapes.box(0, 0, 0, 1, TOP / 16.0, 1);
        // The outline comes from the MAIN frame, so all cells cut their strips from one shared
        // rounded rectangle.
        FeltFrame frame = FeltFrame.of(game, TablePart.MAIN);
        // Half width and half depth in blocks, the bounds edge() measures against.
        double hx = game.width() / 2.0;
        double hz = game.depth() / 2.0;
        double rcF = frame.outerCornerRadius(true);  // ön köşe yarıçapı
        double rcB = frame.outerCornerRadius(false); // arka köşe yarıçapı
        // Unit step of the facing; for NORTH fx is 0 and fz is -1.
        int fx = facing.getStepX(), fz = facing.getStepZ();
        // Offset of this cell in the world, subtracted later to bring each box back into the
        // cell's own block.
        int[] off = TableFootprint.cellOffset(self.r(), self.f(), fx, fz);
        VoxelShape shape = Shapes.empty();
        // hücreyi ince r-şeritlerine böl; her şeridin ön/arka sınırı keçe kavisinden gelir
        int strips = 8;
        for (int i = 0; i < strips; i++) {
            double x0 = self.r() + i / (double) strips;
            double x1 = x0 + 1.0 / strips;
            // Distance of the strip's midpoint from 0.5 along r; edge() uses it to find how far
            // the outline reaches in z.
            double xm = Math.abs((x0 + x1) / 2 - 0.5);
            double zTop = edge(xm, hx, hz, rcF);
            // The back edge lies on the negative z side, so its reach is negated.
            double zBot = -edge(xm, hx, hz, rcB);
            // The strip's z range is clipped to this cell's own f..f+1 span.
            double z0 = Math.max(self.f(), snap(zBot));
            double z1 = Math.min(self.f() + 1, snap(zTop));
            // The strip lies wholly outside the rounded outline inside this cell.
            if (z1 <= z0) continue;
            // yerel koordinatları bakışa göre dünyaya çevir, sonra hücrenin kendi karesine kaydır
            double[] a = dev.midator.burmaldaholic.core.table.parts.TableFootprint
                    .toWorld(x0, z0, fx, fz);
            double[] b = dev.midator.burmaldaholic.core.table.parts.TableFootprint
                    .toWorld(x1, z1, fx, fz);
            // Clamping keeps rounding spill after rotation inside the block.
            shape = Shapes.or(shape, Shapes.box(clamp(Math.min(a[0], b[0]) - off[0]), 0,
                    clamp(Math.min(a[1], b[1]) - off[1]), clamp(Math.max(a[0], b[0]) - off[0]), TOP / 16.0,
                    clamp(Math.max(a[1], b[1]) - off[1])));
        }
        // If every strip was skipped the part still gets a full slab; otherwise optimize merges
        // the strip boxes.
        return shape.isEmpty() ? Shapes.box(0, 0, 0, 1, TOP / 16.0, 1) : shape.optimize();
    }

    /** Masa kenarının |x| konumundaki z yarı-derinliği: köşe yarıçapı bölgesinde çeyrek daire
     * boyunca içeri kıvrılır. rc ≤ 0 ise düz kenar. */
    private static double edge(double ax, double hx, double hz, double rc) {
        // With hx 1.5, hz 1 and rc 2, rc becomes 1.
        rc = Math.min(rc, Math.min(hx, hz)); // yarıçap yarı genişliği/derinliği aşmasın
        // Along the straight part of the edge the full half-depth applies.
        if (rc <= 0 || ax <= hx - rc) return hz;
        double d = ax - (hx - rc);
        // Quarter circle: hx 1.5, hz 1, rc 0.5, ax 1.25 gives d 0.25 and 0.5 + √(0.25 − 0.0625) ≈
        // 0.933.
        return hz - rc + Math.sqrt(Math.max(0, rc * rc - d * d));
    }

    /** 1/16'lık ızgaraya yuvarlar. */
    private static double snap(double yDisp) {
        // 0.933 × 16 ≈ 14.93, which rounds to 15, giving 0.9375.
        return Math.round(yDisp * 16) / 16d;
    }

    /** Değeri blok sınırları [0, 1] içine kırpar. */
    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Lookup only; needs the state's facing to be horizontal, since get2DDataValue gives -1
        // for up and down.
        return shapes[state.getValue(FACING).get2DDataValue()][state.getValue(partProperty()).ordinal()];
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision follows the same rounded outline, so entities can stand in the cut-out
        // corners.
        return getShape(state, level, pos, ctx);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces opposite the player's view, toward them, and is placed as MAIN so setPlacedBy
        // builds the remaining parts.
        BlockState st = defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(partProperty(), TablePart.MAIN);
        // Any blocked cell refuses the whole table; a null state cancels placement.
        int blocked = TableParts.blockedCells(ctx, ctx.getClickedPos(), st);
        if (blocked > 0) {
            // yer yok: oyuncuya bildir, yerleştirmeyi iptal et
            if (!ctx.getLevel().isClientSide() && ctx.getPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) {
                // Only the server sends the message, so the player sees it once.
                sp.sendOverlayMessage(TableParts.noRoomMessage(blocked));
            }
            return null;
        }
        return st;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // diğer parçaları yalnız sunucu yerleştirir
        if (!level.isClientSide() && state.getValue(partProperty()) == TablePart.MAIN) {
            // Guarded by MAIN so a state that is not MAIN never places the rest of the table.
            TableParts.placeParts(level, pos, state);
        }
    }

    @Override
    protected net.minecraft.world.level.block.state.BlockState updateShape(
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelReader level,
            net.minecraft.world.level.ScheduledTickAccess ticks, BlockPos pos, Direction dir, BlockPos nbPos,
            net.minecraft.world.level.block.state.BlockState nbState, net.minecraft.util.RandomSource random) {
        // Left unchanged for SINGLE, for level readers that are not a full Level, while
        // TableParts.placing() is true, and when the neighbour's chunk is not loaded, so an
        // unloaded chunk is never taken for a missing part.
        TablePart part = state.getValue(partProperty());
        if (part == TablePart.SINGLE || !(level instanceof Level)
                || TableParts.placing() || !level.hasChunkAt(nbPos)) return state;
        LocalCell self = byPart.get(part);
        if (self == null) return state;
        Direction facing = state.getValue(FACING);
        int fx = facing.getStepX(), fz = facing.getStepZ();
        // komşu yönünü bakışa göre yerel (sağ, yukarı, ileri) adımlarına çevir
        int dr = dir.getStepX() * TableFootprint.rightX(fx, fz)
                + dir.getStepZ() * TableFootprint.rightZ(fx, fz);
        int df = dir.getStepX() * fx + dir.getStepZ() * fz;
        int du = dir.getStepY(); // yatay komşuda 0
        LocalCell expect = null;
        // Finds the footprint cell one step from this one, if any.
        for (LocalCell c : cells) {
            if (c.r() == self.r() + dr && c.u() == self.u() + du && c.f() == self.f() + df) {
                expect = c;
                break;
            }
        }
        // The neighbour lies outside the footprint, so it has no bearing on this part.
        if (expect == null) return state;
        // beklenen parça aynı yönle oradaysa kal; değilse bu parça da kalkar
        if (nbState.is(this) && nbState.getValue(FACING) == facing
                && nbState.getValue(partProperty()) == expect.part()) return state;
        // Turning to air notifies this cell's own neighbours, which run the same check, so the
        // rest of the table comes down too.
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState playerWillDestroy(Level level, BlockPos pos,
                                                                              net.minecraft.world.level.block.state.BlockState state, Player player) {
        TablePart part = state.getValue(partProperty());
        // MAIN and SINGLE go through normal breaking; only side parts, and only on the server,
        // start the whole-table break.
        if (!level.isClientSide() && part.isMultiBlock() && part != TablePart.MAIN) {
            TableParts.breakFromPart(level, pos, state, player); // yan parça kırılınca masanın tamamını kır
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected java.util.List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // yalnız denetleyici parça düşürür; korunan alanda hiçbir şey düşmez
        if (!state.getValue(partProperty()).isController()) return java.util.List.of();
        // Without an origin in the loot context, the protection check is skipped and normal drops
        // apply.
        Vec3 origin = params.getOptionalParameter(LootContextParams.ORIGIN);
        if (origin != null && !TableProtection.get().dropsAllowed(params.getLevel(), BlockPos.containing(origin),
                params.getOptionalParameter(LootContextParams.BLOCK_ENTITY))) {
            return java.util.List.of();
        }
        return super.getDrops(state, params);
    }

    @Override
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos,
                                  net.minecraft.world.level.Explosion explosion, java.util.function.BiConsumer<ItemStack, BlockPos> drops) {
        TablePart part = state.getValue(partProperty());
        // korunan masada patlama düşürmesi yutulur
        if (!TableProtection.get().dropsAllowed(level, TableParts.mainPos(pos, state))) {
            // A no-op consumer, which is also what reaches the main block below, so forwarding
            // cannot bring drops back.
            drops = (stack, at) -> { };
        }
        if (part.isMultiBlock() && part != TablePart.MAIN) {
            BlockPos mainPos = TableParts.mainPos(pos, state);
            BlockState mainState = level.getBlockState(mainPos);
            // Forwards only if the main position really holds this block as MAIN; otherwise the
            // hit part is handled on its own.
            if (mainState.is(this) && mainState.getValue(partProperty()) == TablePart.MAIN) {
                mainState.onExplosionHit(level, mainPos, explosion, drops); // patlamayı ana bloğa yönlendir
                return;
            }
        }
        super.onExplosionHit(state, level, pos, explosion, drops);
    }

    @Override
    protected BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        BlockState s = super.mirror(state, mirror);
        // With no mirror the part stays as it is; otherwise left and right parts swap through
        // mirrored().
        if (mirror == net.minecraft.world.level.block.Mirror.NONE) return s;
        // parça da aynalanır
        return s.setValue(partProperty(), s.getValue(partProperty()).mirrored());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // BlockEntity yalnız denetleyici parçada
        return state.getValue(partProperty()).isController() ? super.newBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return state.getValue(partProperty()).isController() ? super.getTicker(level, state, type) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // SINGLE is the folded one-block table; every other part opens the table at its main
        // position.
        TablePart part = state.getValue(partProperty());
        if (part == TablePart.SINGLE) {
            // tek blok: eğilerek tıklayınca masa açılmaya çalışılır
            if (player.isSecondaryUseActive()) {
                if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
                    unfold(sl, pos, sp);
                }
                // SUCCESS on the client, CONSUME on the server, so the click counts as used on
                // both sides.
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
            }
            // aksi halde masayı aç; casino modunda katlı masa ipucu göster
            InteractionResult r = openAt(level, pos, player);
            // The hint goes only to server-side players, and only when casino mode is on in this
            // level.
            if (player instanceof net.minecraft.server.level.ServerPlayer sp && dev.midator.burmaldaholic.core.mode.CasinoMode.isEnabled(level)) {
                TableParts.compactHint(sp);
            }
            return r;
        }
        // parçalar masayı ana bloktan açar
        return openAt(level, TableParts.mainPos(pos, state), player);
    }

    /** Tek bloklu masayı tam boyutuna açmayı dener ve sonucu oyuncuya bildirir. */
    private static void unfold(ServerLevel level, BlockPos pos, net.minecraft.server.level.ServerPlayer player) {
        // GROW reports success, RETRY reports busy, and any other outcome reports no room.
        MigrationDecision.Outcome o = TableParts.tryUnfold(level, pos);
        if (o == MigrationDecision.Outcome.GROW) {
            player.sendOverlayMessage(Component.translatable("msg.burmaldaholic.table.unfolded"));
        } else if (o == MigrationDecision.Outcome.RETRY) {
            player.sendOverlayMessage(Component.translatable("msg.burmaldaholic.table.unfold_busy"));
        } else {
            // Math.max keeps the message at one or more blocked cells even if the recount finds
            // none.
            player.sendOverlayMessage(TableParts.noRoomMessage(Math.max(1, TableParts.blockedForUnfold(level, pos))));
        }
    }

}
