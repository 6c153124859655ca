package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.client.render.SpectatorBlockEntityRenderer;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.core.ui.v2.board.FullTableMap;
import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Base renderer for a casino table's board. {@link #extractAnimated} gathers everything a frame needs into a
 * {@link BoardState}; {@link #submit} draws from that state alone.
 */
public abstract class BoardRenderer<T extends BlockEntity, S extends BoardState> extends SpectatorBlockEntityRenderer<T, S> {

   /** Minimum block light on the felt, so the board stays legible in the dark. */
   private static final int MIN_BLOCK_LIGHT = 7;

   /** Layout previews keyed by block position; a registered preview fills the state instead of the game. */
   private static final Map<Long, java.util.function.BiConsumer<BlockEntity, BoardState>> DEMO = new java.util.HashMap<>();

   protected final Font font;
   /**
    * One model per block entity, reused every frame; weak keys let an entry go once its block
    * entity is unreachable.
    */
   private final Map<T, BoardModel> models = new WeakHashMap<>();
   /** Scratch frame used by {@link #submit}. */
   private final HoloFrame frame = new HoloFrame();
   public static final float FULL_PLATE_Y = 0.99875F;

   protected BoardRenderer(BlockEntityRendererProvider.Context ctx) {
      this.font = ctx.font();
   }

   /** The felt shape this table draws. */
   protected abstract BoardGeometry.Felt felt(T be);

   /** Fills the board's content for this frame; called only during extraction. */
   protected abstract void fill(T be, S s, float partialTick);

   /** Five-value rect for the dealer plate, or null for no plate. */
   protected float @Nullable [] dealerRect(T be) {
      return BoardGeometry.dealerRect(felt(be));
   }

   /** Felt theme by dimension: 1 in the Nether, 2 in the End, 0 otherwise. */
   protected int theme(T be) {
      Level level = be.getLevel();
      if (level == null) return 0;
      if (level.dimension() == Level.NETHER) return 1;
      if (level.dimension() == Level.END) return 2;
      return 0;
   }

   @Override
   protected int animateRadius() {
      return 16;
   }

   @Override
   public int getViewDistance() {
      return 32;
   }

   @Override
   protected final void extractAnimated(T be, S s, float partialTick) {
      final long t0 = System.nanoTime();
      BoardModel m = models.computeIfAbsent(be, k -> new BoardModel());
      // The reused model is emptied before anything writes to it, so content never carries over
      // from the last frame.
      m.clear();
      s.model = m;
      s.font = this.font;
      s.lang = net.minecraft.client.Minecraft.getInstance().getLanguageManager().getSelected();
      BlockState bs = be.getBlockState();
      s.facing = bs.hasProperty(dev.midator.burmaldaholic.core.table.CasinoTableBlock.FACING)
         ? bs.getValue(dev.midator.burmaldaholic.core.table.CasinoTableBlock.FACING)
         : Direction.NORTH;
      Level level = be.getLevel();
      BoardGeometry.Felt wanted = felt(be);
      // Without a level, both light fields keep whatever the state already held.
      if (level != null) {
         // The felt keeps its own light; everything else is lit at least to MIN_BLOCK_LIGHT block light.
         int light = LightCoordsUtil.getLightCoords(level, be.getBlockPos().above());
         s.feltLight = light;
         s.lightCoords = LightCoordsUtil.max(light, LightCoordsUtil.pack(MIN_BLOCK_LIGHT, 0));
      }
      s.felt = wanted;
      // Must run before feltDistance, which measures to the origin that layout sets.
      layout(s, wanted, bs);
      // Readable sizes follow distance, field of view and screen height.
      double dist = feltDistance(s, net.minecraft.client.Minecraft.getInstance());
      s.dist = dist;
      // The previous band goes in and the new one is stored back, so the choice can depend on last
      // frame's band.
      s.hlod = HoloScale.lod(dist, m.lod);
      m.lod = s.hlod;
      net.minecraft.client.Camera camera = net.minecraft.client.Minecraft.getInstance().gameRenderer.mainCamera();
      double fov = HoloScale.effectiveFov(camera.getFov(),
         net.minecraft.client.Minecraft.getInstance().options.fov().get());
      // Heights below 240, such as a minimized window's, are raised to 240 before sizing text.
      int screenH = Math.max(240, net.minecraft.client.Minecraft.getInstance().getWindow().getHeight());
      // Base sizes are 1/60 for the board and 1/75 for the plates.
      s.boardPx = HoloScale.readablePx(0.016666668F, dist, fov, screenH);
      s.platePx = HoloScale.readablePx(0.013333334F, dist, fov, screenH);
      s.viewer = net.minecraft.client.Minecraft.getInstance().player == null
         ? null : net.minecraft.client.Minecraft.getInstance().player.getUUID();
      s.seated = false;
      s.seatCount = be instanceof CasinoTableBlockEntity ct ? ct.clientSeats().length : 0;
      // Seated only when some non-empty seat belongs to the local player.
      if (s.viewer != null && be instanceof CasinoTableBlockEntity presence) {
         for (var p : presence.clientSeats()) if (p != null && p.is(s.viewer)) { s.seated = true; break; }
      }
      HitResult hr = net.minecraft.client.Minecraft.getInstance().hitResult;
      // The crosshair may be on any part of a multi-block table; it counts when that part's main
      // block is this one.
      s.lookedAt = level != null && hr instanceof BlockHitResult bh && bh.getType() == HitResult.Type.BLOCK
         && (bh.getBlockPos().equals(be.getBlockPos()) || TableParts.mainOf(level, bh.getBlockPos())
            .equals(be.getBlockPos()));
      s.theme = theme(be);
      s.back = defaultBack(level);
      // The frame passed is always 0, so after the first call begin never resets; the explicit
      // reset zeroes last frame's counters.
      BoardStats.Table st = BoardStats.begin(be.getBlockPos(), 0L);
      st.reset(0L);
      st.lod = s.hlod;
      st.platePx = s.platePx;
      st.boardPx = s.boardPx;
      st.dist = s.dist;
      // Already set here because layout ran earlier in this method.
      st.full = s.full;
      // Nothing is filled at MODEL distance.
      if (s.hlod != HoloScale.Lod.MODEL) {
         // A registered preview replaces the game's fill entirely.
         java.util.function.BiConsumer<BlockEntity, BoardState> demo =
            DEMO.isEmpty() ? null : DEMO.get(be.getBlockPos().asLong());
         if (demo != null) demo.accept(be, s);
         else fill(be, s, partialTick);

         // Runs after fill, so it scales whatever the game placed: a 0.22 by 0.3 card becomes
         // about 0.172 by 0.234.
         if (s.full) {
            // Cards and the deck are drawn smaller on a full table.
            for (int i = 0, n = m.cardCount; i < n; i++) {
               m.cards[i].w *= 0.78F;
               m.cards[i].h *= 0.78F;
            }
            m.deckW *= 0.78F;
            m.deckH *= 0.78F;
         }
         // A dealer plate is only taken when plates are shown; the rect must hold at least five
         // values.
         float[] d = s.showsPlates() ? dealerRect(be) : null;

         if (d != null) { System.arraycopy(d, 0, m.dealer, 0, 5); m.hasDealer = true; }
      }
      st.nanos += System.nanoTime() - t0;
   }

   /** Card back for the level's dimension; a game's fill may write its own afterwards. */
   private static int defaultBack(@Nullable Level level) {
      if (level == null) return BoardTextures.BACK_CRIMSON;
      if (level.dimension() == Level.NETHER) return BoardTextures.BACK_BASTION;
      if (level.dimension() == Level.END) return BoardTextures.BACK_END;
      return BoardTextures.BACK_CRIMSON;
   }

   @Override
   public void submit(S s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
      BoardModel m = s.model;
      // Nothing is drawn without a model or at MODEL distance.
      if (m == null || !s.visibleBoard()) return;
      final long t0 = System.nanoTime();
      PlateFrame.beginTable(s.blockPos.asLong());
      BoardStats.Table st = BoardStats.of(s.blockPos);

      int light = s.lightCoords;

      // The felt and placard are drawn in the block's yaw frame; the rest in the mapped design frame.
      pose.pushPose();
      // Turns the felt by the block's yaw about the block's centre column.
      pose.rotateAround(Axis.YP.rotationDegrees(-s.facing.toYRot()), 0.5F, 0.0F, 0.5F);
      FeltPainter.submit(pose, out, s, light);
      st.feltQuads += FeltPainter.quads(s);
      if (s.font != null) FeltPrint.placard(pose, out, s.font, s, m);
      // Must come after the placard and before the printed felt, cards and chips, which are laid
      // out in design coordinates.
      mapDesign(pose, s);
      if (s.font != null) FeltPrint.submit(pose, out, s.font, s, s.seatCount);

      if (m.cardCount > 0 || m.hasDeck) {
         CardPainter.submit(pose, out, s, m, light);
         st.cardQuads += m.cardCount * CardPainter.QUADS_PER_CARD + (m.hasDeck ? CardPainter.deckQuads(m.deckCards) : 0);
      }
      if (m.stackCount > 0) {
         ChipPainter.submit(pose, out, m, light);
         for (int i = 0; i < m.stackCount; i++) st.chipQuads += ChipPainter.quads(m.stackAmount[i]);
      }
      // The floating board and plates are placed through the camera frame, not through this pose.
      pose.popPose();

      // Floating board and, up close, the seat plates; both project through the same camera frame.
      if (s.showsBoard() && s.font != null) {
         frame.set(camera, s.blockPos, s.facing, s);
         // Plates report where the board may start; without them a fixed height of 0.15 is used.
         float top = s.showsPlates()
            ? SeatPlates.submit(pose, out, font, s, m, frame, st)
            : contentTop(m);
         HoloBoard.submit(pose, out, font, s, m, frame, top, st);
      }
      st.nanos += System.nanoTime() - t0;
   }

   /** Board height used when no plates are shown. */
   private static float contentTop(BoardModel m) {
      return 0.15F;
   }

   /**
    * Decides whether this block draws a whole multi-block table through a {@link FullTableMap} or a
    * single-block fallback felt, and sets the design frame accordingly.
    */
   static void layout(BoardState s, BoardGeometry.Felt wanted, BlockState bs) {
      TableGame game = s.tableGame != null ? s.tableGame : TableParts.gameOf(bs);
      TablePart part = s.tablePart;
      // Anything without a known game or a multi-block part falls back to one block's felt.
      if (game == null || part == TablePart.SINGLE || !part.isMultiBlock()) {
         s.full = false;
         // A null frame and map make plate anchors skip the full-table remap.
         s.frame = null;
         s.map = null;
         s.drawnFelt = BoardGeometry.fallback(wanted, true);
         s.contentScale = BoardGeometry.contentScale(wanted, s.drawnFelt);
         // The identity origin, one block plus 1/64 up; mapDesign skips the transform on exactly
         // these values.
         s.originX = 0.5F;
         s.originY = 1.015625F;
         s.originZ = 0.5F;
         return;
      }
      FeltFrame f = FeltFrame.of(game, part);
      s.full = true;
      s.frame = f;
      s.drawnFelt = wanted;
      FullTableMap map = FullTableMap.of(f, wanted, -0.52F, -0.02F, 0.42F);
      s.map = map;
      s.contentScale = map.scale();
      s.originX = map.originX();
      s.originY = map.originY();
      s.originZ = map.originZ();
      // Furniture style from the block's registry path: 1 high roller, 2 player banked, 0 otherwise.
      String path = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(bs.getBlock()).getPath();
      // "high_roller" is checked first, so a path with both words gets 1.
      s.furniture = path.contains("high_roller") ? 1 : path.contains("player_banked") ? 2 : 0;
   }

   /** Distance from the camera to the design frame's origin — the LOD measure. */
   private static double feltDistance(BoardState s, net.minecraft.client.Minecraft mc) {
      // The origin is rotated by the facing before the distance is taken.
      double[] w = dev.midator.burmaldaholic.core.table.parts.TableFootprint.toWorld(
         s.originX, s.originZ, s.facing.getStepX(), s.facing.getStepZ());
      Vec3 eye = mc.gameRenderer.mainCamera().position();
      double dx = s.blockPos.getX() + w[0] - eye.x;
      double dy = s.blockPos.getY() + s.originY - eye.y;
      double dz = s.blockPos.getZ() + w[1] - eye.z;
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
   }

   /** Maps the design frame onto the drawn felt: scale about the design origin; skipped for the identity mapping. */
   static void mapDesign(PoseStack pose, BoardState s) {
      // Exact comparison works because layout assigns these constants directly.
      if (s.contentScale == 1.0F && s.originX == 0.5F && s.originY == 1.015625F && s.originZ == 0.5F) return;
      // Scales about (0.5, 1.015625, 0.5) and moves that point to the origin, as footX does: scale
      // 0.5 and originX 1.0 put design x 0.7 at 1.1.
      pose.translate(s.originX, s.originY, s.originZ);
      pose.scale(s.contentScale, s.contentScale, s.contentScale);
      pose.translate(-0.5F, -1.015625F, -0.5F);
   }

   /** The block's yaw about its centre, then the design mapping. */
   public static void feltPose(PoseStack pose, BoardState s) {
      // The same yaw as submit, so callers place things in the felt's frame.
      pose.rotateAround(Axis.YP.rotationDegrees(-s.facing.toYRot()), 0.5F, 0.0F, 0.5F);
      mapDesign(pose, s);
   }

   /** Adds a nameplate for every occupied seat, with optional per-seat detail. */
   public static void seatPlates(BoardState s, CasinoTableBlockEntity be, SeatSpot spot,
                                 @Nullable PlateDetail detail) {
      if (!s.showsPlates()) return;
      var seats = be.clientSeats();
      // The seat list's sequence is read once, so every name keyed this frame shares it.
      long seq = be.clientSeatsSeq();
      for (int i = 0; i < seats.length; i++) {
         var pub = seats[i];
         if (pub == null) continue;
         float[] sp = spot.at(i, seats.length);
         float[] a = BoardGeometry.plateAnchor(s.felt, sp[0], sp[1]);
         BoardState.PlateRef ref = s.plate(i, a[0], a[1], a[2]);
         // No plate slot left: the remaining seats are skipped too.
         if (ref == null) return;
         boolean you = pub.is(s.viewer);
         // The name's cache key changes with the seat list sequence and the seat index.
         ref.name(seq * 31L + i, pub::displayName, 0)
            .viewer(you);
         if (detail != null) detail.fill(i, pub, ref);
      }
   }

   /** Plate anchor on a full table in design coordinates; builds a map from the state's fields if none is set. */
   static float[] fullPlateAnchor(BoardState s, FeltFrame f, float sx, float sz) {
      FullTableMap m = s.map != null ? s.map : new FullTableMap(s.contentScale, s.originX, s.originY, s.originZ);
      float[] a = m.plateAnchor(f, s.felt, sx, sz);
      // Converted back to design coordinates.
      return new float[] { m.designX(a[0]), m.designY(a[1]), m.designZ(a[2]) };
   }

   /** Fills extra content on one seat's plate. */
   @FunctionalInterface
   public interface PlateDetail {
      void fill(int seat, dev.midator.burmaldaholic.core.table.TablePublic.SeatPub pub, BoardState.PlateRef ref);
   }

   /** Felt position of a seat, given its index and the seat count. */
   @FunctionalInterface
   public interface SeatSpot {
      float[] at(int index, int count);
   }

   /** Sets the layout preview at {@code pos}, or removes it when {@code filler} is null. */
   public static void demo(BlockPos pos, java.util.function.@Nullable BiConsumer<BlockEntity, BoardState> filler) {
      if (filler == null) DEMO.remove(pos.asLong());
      else DEMO.put(pos.asLong(), filler);
   }

   public static void clearDemos() {
      DEMO.clear();
   }
}
