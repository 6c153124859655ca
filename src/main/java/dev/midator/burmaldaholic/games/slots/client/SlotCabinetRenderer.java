package dev.midator.burmaldaholic.games.slots.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.render.SpectatorBlockEntityRenderer;
import dev.midator.burmaldaholic.client.render.SpectatorRenderState;
import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.core.anim.Timeline;
import dev.midator.burmaldaholic.core.anim.TimelineSeed;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.core.sound.CasinoSounds;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.slots.SlotMachineBlockEntity;
import dev.midator.burmaldaholic.games.slots.SlotsModule;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetBeats;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrame;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrames;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.cabinet.Marquee;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The slot cabinet: the housing box, curved reel drums with symbol cells,
 * overlays, lamps, glass, the marquee, the end wheel and the floating win
 * text, all driven by the sampled {@link CabinetFrame}. Geometry is built in
 * model space after rotating by the block's facing.
 *
 * <p>Session state is client-local and cached per block entity instance:
 * the pinned snapshot, its timeline, the first-seen time, the catch-up
 * latch, the last sampled time, the reused frame buffer and text caches.
 */
public final class SlotCabinetRenderer
        extends SpectatorBlockEntityRenderer<SlotMachineBlockEntity, SlotCabinetRenderer.State> {

    /** Animation radius for cabinets. */
    public static final int RADIUS = 24;

    /** Full-bright packed light. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Cues only play within this squared distance. */
    private static final double AUDIO_RANGE_SQ = 16.0 * 16.0;

    /** Reel-stop click pitch per reel, rising left to right. */
    private static final float[] STOP_PITCH = {1.0f, 1.12f, 1.26f, 1.5f, 1.68f};

    // --- cabinet layout (model local space) ---
    private static final float PX = 1 / 16f;
    /** Body half width: x ∈ ±BODY_X — a 14/16-block body under the brim. */
    private static final float BODY_X = 7 * PX;
    /**
     * A 12-pixel-deep body, matching the 12-texel CAB_SIDE width and CAB_TOP height.
     */
    private static final float BODY_Z0 = -6 * PX, BODY_Z1 = 6 * PX;
    /**
     * A 13-pixel-tall body from y 1, matching the 13-texel CAB_BACK and CAB_SIDE height.
     */
    private static final float BODY_Y0 = 1f, BODY_Y1 = 29 / 16f;
    /** The play window. */
    private static final float WIN_X0 = -0.375f, WIN_X1 = 0.375f;
    /**
     * The window is 9 pixels tall, three CELL_H rows, and 12 pixels wide for five reels of 0.15.
     */
    private static final float WIN_Y1 = 28 / 16f, WIN_Y0 = 19 / 16f;
    private static final float CELL_H = 3 * PX;
    private static final float FACE_Z = 6 * PX;
    /** Reel drum radius. */
    private static final float DRUM_R = 0.34f;
    /**
     * The brim halves give 15/16 × 13/16, matching the 15-texel MQ_FRONT and 13-texel MQ_SIDE
     * widths.
     */
    private static final float MQ_X = 15 / 32f, MQ_Z = 13 / 32f;
    /** The marquee brim's vertical span, sitting on top of the body. */
    private static final float MQ_Y0 = BODY_Y1, MQ_Y1 = 33 / 16f;
    /** Big-wheel disc radius. */
    private static final float WHEEL_R = 0.42f;

    /** Plain texture used for flat colour fills (drums, lamps, frames). */
    private static final Identifier WHITE_TEX =
            Identifier.withDefaultNamespace("textures/block/snow.png");
    /** A single texel of WHITE_TEX sampled for flat fills. */
    private static final float WU = 32 / 1024f, WV = 96 / 1024f;

    // --- per-BE client session cache ---

    private static final Map<SlotMachineBlockEntity, ClientCabinet> CACHE =
            new WeakHashMap<>();

    private final Font font;

    public SlotCabinetRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.font();
    }

    /** Registers this renderer for every slot machine block entity type. */
    public static void register() {
        for (TableType<SlotMachineBlockEntity> type : SlotsModule.MACHINES.values()) {
            // Registers one renderer per machine type in SlotsModule.MACHINES.
            BlockEntityRendererRegistry.register(type.blockEntityType(), SlotCabinetRenderer::new);
        }
    }

    /**
     * The ClientCabinet cache value — one per cabinet BE instance,
     * client-local and ephemeral.
     */
    private static final class ClientCabinet {
        /** The pinned snapshot the timeline was built for. */
        CabinetSync sync;
        /** Built once from the pinned {@link #sync}, drives cues. */
        Timeline beats;
        /** Frame buffer, reused per frame. */
        final CabinetFrame frame = new CabinetFrame();
        /** The first observed timeline time. */
        double firstSeen = Double.NaN;
        /** The settled latch: show the end state and suppress cues. */
        boolean catchUp;
        /** Last sampled time, for forward cue-crossing decisions. */
        double lastT = Double.NaN;
        /** UI language the number/tier strings were formatted for. */
        Object language;
        FormattedCharSequence tierWord, tierAmount;
        int tierColor;
        /**
         * Integer.MIN_VALUE means no multiplier text is cached yet.
         */
        int multFor = Integer.MIN_VALUE;
        FormattedCharSequence mult;
    }

    /** The per-frame render state. */
    public static final class State extends SpectatorRenderState {
        boolean active;
        /** The snapshot's machine — the per-world skin being drawn. */
        Machine machine = Machine.OVERWORLD;
        Direction facing = Direction.NORTH;
        @Nullable CabinetFrame frame;
        double t;
        boolean flashes;
        @Nullable FormattedCharSequence tierWord, tierAmount;
        int tierColor;
        @Nullable FormattedCharSequence mult;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected int animateRadius() {
        return RADIUS;
    }

    /** The win text and wheel float above the cabinet, outside its block bounds. */
    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    protected void extractAnimated(SlotMachineBlockEntity be, State state, float partialTick) {
        CabinetSync sync = be.cabinetSync();
        // The STATIC level of detail draws nothing from this renderer, and a missing snapshot does
        // the same.
        state.active = sync != null && state.lod != SpectatorBlockEntityRenderer.Lod.STATIC;
        if (!state.active) return;

        ClientCabinet c = CACHE.computeIfAbsent(be, k -> new ClientCabinet());
        if (c.sync != sync) {
            // A new pinned snapshot. The timeline and text caches always
            // rebuild; the sampling latches reset only for a new spin.
            boolean sameSpin = c.sync != null && c.sync.seq() == sync.seq()
                    && c.sync.startTick() == sync.startTick();
            c.sync = sync;
            c.beats = CabinetBeats.timeline(sync);
            // Clearing the language forces texts() to reformat for the new snapshot on this same
            // call.
            c.language = null;
            c.multFor = Integer.MIN_VALUE;
            if (!sameSpin) {
                c.firstSeen = Double.NaN;
                c.lastT = Double.NaN;
            }
        }

        double t = cabinetT(SpinClock.timeSource().levelMs(partialTick), sync.startTick(), c.lastT);
        // firstSeen is NaN only for a new spin, so the catch-up latch is decided once per spin and
        // not re-evaluated each frame.
        if (Double.isNaN(c.firstSeen)) {
            c.firstSeen = t;
            // Late join: if the spin is already settled when first seen,
            // show the end state and play no cues.
            c.catchUp = t > 0 && TimelineSeed.showSettled(t, sync.gateMs());
        }

        // SETTLED when catching up or below full LOD; REDUCED when the
        // accessibility toggle asks for it.
        CabinetFrames.Motion motion = (c.catchUp || state.lod != SpectatorBlockEntityRenderer.Lod.FULL)
                ? CabinetFrames.Motion.SETTLED
                : FxSettings.reduceMotion() ? CabinetFrames.Motion.REDUCED : CabinetFrames.Motion.FULL;
        CabinetFrames.sample(sync, t, motion, c.frame);

        // Cues only at full LOD within audio range, and not while the
        // player has this table's own screen open.
        if (!c.catchUp && state.lod == SpectatorBlockEntityRenderer.Lod.FULL
                && state.distSq <= AUDIO_RANGE_SQ && !viewingOwnScreen(be)) {
            cues(be, c, t);
        }
        // Updated after cues(), which needs the previous sample as the lower edge of its crossing
        // window.
        c.lastT = t;
        texts(c);

        BlockState bs = be.getBlockState();
        state.machine = sync.machine();
        // Falls back to NORTH if the block state lacks a FACING property.
        state.facing = bs.hasProperty(CasinoTableBlock.FACING)
                ? bs.getValue(CasinoTableBlock.FACING) : Direction.NORTH;
        // This is the cached frame instance itself, not a copy. The next extract for this block
        // entity overwrites it in place.
        state.frame = c.frame;
        state.t = t;
        state.flashes = FxSettings.flashes();
        state.tierWord = c.tierWord;
        state.tierAmount = c.tierAmount;
        state.tierColor = c.tierColor;
        // The multiplier text is formatted only while it is visible, and multText() reuses the
        // cached string while the value is unchanged.
        state.mult = c.frame.multAlpha > 0 ? multText(c, c.frame.multValue) : null;
    }

    /**
     * Milliseconds since the snapshot's start tick, never moving backwards
     * once a time has been sampled.
     */
    static double cabinetT(double levelMs, long startTick, double lastT) {
        // The start tick is in game ticks of 50 ms (20 per second), so levelMs 10250 with
        // startTick 200 gives t = 250 ms into the spin.
        double t = levelMs - startTick * 50.0;
        // Clamped to the last sample so a clock that steps back never replays frames or cues. The
        // first sample, with lastT still NaN, passes through unclamped.
        return Double.isNaN(lastT) ? t : Math.max(lastT, t);
    }

    private static boolean viewingOwnScreen(SlotMachineBlockEntity be) {
        Minecraft mc = Minecraft.getInstance();
        // True only when the open screen's menu is a casino table menu at this exact block
        // position.
        return mc.gui.screen() instanceof MenuAccess<?> s
                && s.getMenu() instanceof CasinoTableMenu m && m.pos().equals(be.getBlockPos());
    }

    // --- cue dispatch ---

    private static void cues(SlotMachineBlockEntity be, ClientCabinet c, double t) {
        // Cues fire only on small forward steps, so a large jump stays silent.
        if (Double.isNaN(c.lastT) || t <= c.lastT || t - c.lastT > 500.0) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        final float vol = FxSettings.volume();
        if (vol <= 0) return;
        double x = be.getBlockPos().getX() + 0.5, y = be.getBlockPos().getY() + 1.45,
                z = be.getBlockPos().getZ() + 0.5;
        for (Beat b : c.beats.beats()) {
            double at = b.end(); // a reel's stop is the end of its beat
            if (b.kind().equals("slots.reel_land")) {
                // Each cue fires when its time falls in (lastT, t]. Consecutive frames share only
                // an edge, so a beat plays exactly once, even when it lands exactly on a frame
                // time.
                if (at <= c.lastT || at > t) continue;
                // The lane is clamped to 0..4, so an out-of-range lane reuses the nearest end
                // pitch instead of indexing past STOP_PITCH.
                float pitch = STOP_PITCH[Math.max(0, Math.min(4, b.lane()))];
                play(mc, x, y, z, "slots.reel_stop", SoundEvents.WOODEN_BUTTON_CLICK_ON,
                        0.35f * vol, pitch);
                continue;
            }
            if (b.at() <= c.lastT || b.at() > t) continue;
            switch (b.kind()) {
                case "slots.tumble_explode" -> play(mc, x, y, z, "slots.tumble",
                        SoundEvents.FIRECHARGE_USE, 0.30f * vol, 1.2f);
                case "slots.mult_up" -> play(mc, x, y, z, "slots.mult_up",
                        SoundEvents.AMETHYST_BLOCK_CHIME, 0.40f * vol,
                        Math.min(1.5f, 0.9f + 0.1f * b.arg(0)));
                case "slots.wild_expand" -> play(mc, x, y, z, "slots.wild_expand",
                        SoundEvents.ENDER_EYE_DEATH, 0.40f * vol, 1.2f);
                case "slots.wild_stick" -> play(mc, x, y, z, "slots.wild_stick",
                        SoundEvents.CHAIN_PLACE, 0.50f * vol, 1.0f);
                case "slots.wheel_up" -> play(mc, x, y + 0.6, z, "slots.wheel_up",
                        SoundEvents.BEACON_ACTIVATE, 0.35f * vol, 0.8f);
                case "slots.hoard_respin" -> play(mc, x, y, z, "slots.coin_land",
                        SoundEvents.VAULT_EJECT_ITEM, 0.30f * vol, 1.3f);
                default -> { }
            }
        }
    }

    private static void play(Minecraft mc, double x, double y, double z, String id,
                             SoundEvent fallback, float vol, float pitch) {
        SoundEvent e = CasinoSounds.get(id);
        // Falls back to the vanilla event when CasinoSounds has no event under this id.
        mc.level.playLocalSound(x, y, z, e != null ? e : fallback, SoundSource.BLOCKS, vol, pitch, false);
    }

    // --- text caches: rebuilt only when the snapshot or language changes ---

    private static void texts(ClientCabinet c) {
        Object lang = Language.getInstance();
        // The language instance is compared by identity, so only a swap of the active language
        // triggers reformatting.
        if (c.language == lang) return;
        c.language = lang;
        // The multiplier string also depends on language, so its cache is invalidated along with
        // the tier strings.
        c.multFor = Integer.MIN_VALUE;
        CabinetSync s = c.sync;
        Component word;
        // Precedence is max win first, then any jackpot tier above 0, then the ordinary win tier.
        if (s.maxWin()) {
            word = Component.translatable(SlotTiers.WORDS.maxWin());
            c.tierColor = 0xFFD8D8E0;
        } else if (s.jackpotTier() > 0) {
            word = Component.translatable(SlotTiers.WORDS.jackpot(),
                    Component.translatable(jackpotTierKey(s.jackpotTier())));
            c.tierColor = jackpotColor(s.jackpotTier());
        } else {
            word = Component.translatable(SlotTiers.WORDS.key(s.tier()));
            c.tierColor = tierColor(s.tier());
        }
        c.tierWord = word.getVisualOrderText();
        c.tierAmount = Texts.chips(s.totalChips()).getVisualOrderText();
    }

    /** Mini · Minor · Major · Grand. */
    private static String jackpotTierKey(int tier) {
        // Any tier other than 1..3 is shown as grand.
        return switch (tier) {
            case 1 -> "gui.burmaldaholic.slots.jackpot.tier.mini";
            case 2 -> "gui.burmaldaholic.slots.jackpot.tier.minor";
            case 3 -> "gui.burmaldaholic.slots.jackpot.tier.major";
            default -> "gui.burmaldaholic.slots.jackpot.tier.grand";
        };
    }

    /** Jackpot palette: Mini green · Minor blue · Major gold · Grand pink. */
    static int jackpotColor(int tier) {
        // Any tier other than 1..3 takes the grand colour.
        return switch (tier) {
            case 1 -> 0xFF80FF40;
            case 2 -> 0xFF4080FF;
            case 3 -> 0xFFFFD640;
            default -> 0xFFFF40C0;
        };
    }

    private static FormattedCharSequence multText(ClientCabinet c, int value) {
        // MIN_VALUE is the "nothing cached" sentinel. If a real multiplier ever equalled it, the
        // cached text would be reused.
        if (c.multFor != value) {
            c.multFor = value;
            c.mult = Component.translatable("gui.burmaldaholic.slots.tumble.mult",
                    Texts.number(value)).getVisualOrderText();
        }
        return c.mult;
    }

    // --- submit ---

    private static Identifier tex(String path) {
        return Burmaldaholic.id("textures/" + path + ".png");
    }

    /** The 32px-cell symbol sheet per machine. */
    private static final Identifier[] SHEET = new Identifier[3];
    private static final Identifier[] CABINET = new Identifier[3];
    private static final Identifier[] OVERLAY = new Identifier[3];
    private static final Identifier[][] MARQUEE = new Identifier[3][3];
    private static final Identifier WHEEL = tex("entity/slots/end_wheel");

    static {
        for (Machine m : Machine.values()) {
            int i = m.ordinal();
            SHEET[i] = tex("gui/slots/" + m.id + "_symbols_32");
            CABINET[i] = tex("entity/slots/" + m.id + "_cabinet");
            OVERLAY[i] = tex("entity/slots/" + m.id + "_overlay");
            for (Marquee.Variant v : Marquee.Variant.values()) {
                MARQUEE[i][v.ordinal()] = tex("entity/slots/" + m.id + "_marquee" + v.suffix);
            }
        }
    }

    /** Overlay-sheet UV rectangles (texel x, y, w, h), shared by every machine. */
    private static final int[] OVL_WIN = {0, 0, 16, 16};
    private static final int[] OVL_POP = {16, 0, 16, 16};
    private static final int[] OVL_COIN = {32, 0, 16, 16};
    private static final int[] OVL_EMPTY = {48, 0, 16, 16};
    private static final int[] OVL_STICKY = {0, 16, 16, 48};
    private static final int[] OVL_GLASS = {16, 16, 32, 20};
    /** The glass tint: white at partial alpha. */
    private static final int GLASS_COLOR = 0x70FFFFFF;

    /** Cabinet-texture UV boxes: {@code {u, v, texelW, texelH}} on a 64px sheet. */
    private static final float[] CAB_BACK  = {14, 0, 14, 13};
    private static final float[] CAB_SIDE  = {28, 0, 12, 13};
    private static final float[] CAB_TOP   = {40, 0, 14, 12};
    /** UV boxes for the marquee brim. */
    private static final float[] MQ_FRONT  = {0,  14, 15, 4};
    private static final float[] MQ_BACK   = {15, 14, 15, 4};
    private static final float[] MQ_SIDE   = {30, 14, 13, 4};
    private static final float[] MQ_TOP    = {0,  19, 15, 13};
    /** Symbol sheet cell size in UV: two columns (sharp, blurred), eleven rows. */
    private static final float SU = 1 / 16f, SV = 1 / 11f;

    private static float t64(float texel) {
        return texel / 64f;
    }

    private static final float[][] DISC_UV = {{0, 0, 64}, {64, 0, 48}, {64, 48, 32}};
    private static final float[] DISC_R = {0.42f, 0.2562f, 0.156282f};

    /** Quad corners and UV corners of {@code disc}, hoisted so the loop
     * allocates nothing. */
    private static final float[] CORNER_X = {-1, 1, 1, -1};
    private static final float[] CORNER_Y = {-1, -1, 1, 1};
    private static final float[] CORNER_U = {0, 1, 1, 0};
    private static final float[] CORNER_V = {1, 1, 0, 0};

    /** Reel-drum base colour per machine. */
    private static int drumColor(Machine m) {
        return switch (m) {
            case OVERWORLD -> 0xFFEFE6D2;
            case NETHER -> 0xFF2A1A16;
            case END -> 0xFF1C1426;
        };
    }

    /** Anticipation glow tint per machine. */
    private static int glowColor(Machine m) {
        return switch (m) {
            case OVERWORLD -> 0xFFFFD640;
            case NETHER -> 0xFFFF7A1A;
            case END -> 0xFFB040FF;
        };
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        // Nothing is drawn until extract has produced an active frame.
        if (!s.active || s.frame == null) return;
        CabinetFrame f = s.frame;
        int mi = s.machine.ordinal();
        int light = s.lightCoords;
        pose.pushPose();
        pose.translate(0.5f, 0, 0.5f);
        // Turns model +Z toward the block's facing. NORTH (yRot 180) maps +Z to -Z, and EAST (270)
        // maps +Z to +X, so every "front" quad faces out of the block front.
        pose.rotateAround(Axis.YP.rotationDegrees(-s.facing.toYRot()), 0, 0, 0);
        // The housing.
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(CABINET[mi]), (p, vc) -> body(p, vc, light));
        // The drums behind the symbols.
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(WHITE_TEX), (p, vc) -> drums(p, vc, s, light));
        // Symbol cells on the drums.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(SHEET[mi]), (p, vc) -> cells(p, vc, s));
        // Win marks, burns, sticky wilds and coins from the overlay sheet.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(OVERLAY[mi]), (p, vc) -> overlays(p, vc, s));
        // Lamps and glow frames.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(WHITE_TEX), (p, vc) -> glow(p, vc, s));
        // The glass pane.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(OVERLAY[mi]), (p, vc) -> glass(p, vc));
        // The marquee lamp film: idle runs on the level clock, patterns on the spin clock.
        double clock = f.marquee == Marquee.Pattern.IDLE ? s.levelMs : s.t;
        int mqFrame = Marquee.frame(f.marquee, clock, s.flashes);
        out.submitCustomGeometry(pose,
                RenderTypes.entityTranslucentEmissive(MARQUEE[mi][Marquee.variant(f.marquee).ordinal()]),
                (p, vc) -> marqueeFace(p, vc, mqFrame));
        // Only the END machine has a wheel, and it is skipped entirely until wheelRise is above 0.
        if (f.wheelRise > 0 && s.machine == Machine.END) {
            // The end machine's wheel above the cabinet.
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(WHEEL), (p, vc) -> wheel(p, vc, s));
        }
        pose.popPose();
        // The world texts are positioned in block space with the camera's orientation after the
        // facing rotation is popped. That is why the multiplier offset uses the facing steps
        // directly.
        texts(s, pose, out, camera);
    }

    // --- shared geometry helpers ---

    private static void vertex(PoseStack.Pose p, VertexConsumer vc, float x, float y, float z,
                               float u, float v, int argb, int light, float nx, float ny, float nz) {
        vc.addVertex(p, x, y, z).setColor(argb).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(p, nx, ny, nz);
    }

    /** A flat quad facing +Z at the given depth. */
    private static void front(PoseStack.Pose p, VertexConsumer vc, float x0, float y0,
                              float x1, float y1, float z, float u0, float v0, float u1, float v1,
                              int argb, int light) {
        vertex(p, vc, x0, y0, z, u0, v1, argb, light, 0, 0, 1);
        vertex(p, vc, x1, y0, z, u1, v1, argb, light, 0, 0, 1);
        vertex(p, vc, x1, y1, z, u1, v0, argb, light, 0, 0, 1);
        vertex(p, vc, x0, y1, z, u0, v0, argb, light, 0, 0, 1);
    }

    private static void front(PoseStack.Pose p, VertexConsumer vc, float x0, float y0,
                              float x1, float y1, float z, int[] cell, int argb) {
        front(p, vc, x0, y0, x1, y1, z, t64(cell[0]), t64(cell[1]),
                t64(cell[0] + cell[2]), t64(cell[1] + cell[3]), argb, FULL_BRIGHT);
    }

    /** A flat colour fill (a single white texel), facing +Z. */
    private static void flat(PoseStack.Pose p, VertexConsumer vc, float x0, float y0,
                             float x1, float y1, float z, int argb, int light) {
        front(p, vc, x0, y0, x1, y1, z, WU, WV, WU, WV, argb, light);
    }

    /** A flat frame of thickness w around the outside of a (x0,y0)-(x1,y1) box. */
    private static void frame(PoseStack.Pose p, VertexConsumer vc, float x0, float y0,
                               float x1, float y1, float z, float w, int argb, int light) {
        // The top and bottom bars span the corners, and the side bars cover only the inner height,
        // so no quads overlap.
        flat(p, vc, x0 - w, y1, x1 + w, y1 + w, z, argb, light);
        flat(p, vc, x0 - w, y0 - w, x1 + w, y0, z, argb, light);
        flat(p, vc, x0 - w, y0, x0, y1, z, argb, light);
        flat(p, vc, x1, y0, x1 + w, y1, z, argb, light);
    }

    /** A textured quad from four corners; directional shading rides the vertex colour. */
    private static void face(PoseStack.Pose p, VertexConsumer vc, float ax, float ay, float az,
                             float bx, float by, float bz, float cx, float cy, float cz,
                             float dx, float dy, float dz, float[] uv, int argb, int light,
                             float nx, float ny, float nz) {
        float u0 = t64(uv[0]), v0 = t64(uv[1]);
        float u1 = t64(uv[0] + uv[2]), v1 = t64(uv[1] + uv[3]);
        vertex(p, vc, ax, ay, az, u0, v1, argb, light, nx, ny, nz);
        vertex(p, vc, bx, by, bz, u1, v1, argb, light, nx, ny, nz);
        vertex(p, vc, cx, cy, cz, u1, v0, argb, light, nx, ny, nz);
        vertex(p, vc, dx, dy, dz, u0, v0, argb, light, nx, ny, nz);
    }

    /** A textured box without a bottom; each face takes its UV box
     * {@code {u, v, texelW, texelH}}. The front is drawn only when
     * {@code withFront} is set. */
    private static void box(PoseStack.Pose p, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] frontUv, float[] backUv,
                            float[] sideUv, float[] topUv, boolean withFront, int light) {
        if (withFront) face(p, vc, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1,
                frontUv, 0xFFFFFFFF, light, 0, 0, 1);
        // The back and side faces carry fixed greys (0xB8, 0xD8) as baked directional shading,
        // since all faces share one light value.
        face(p, vc, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0,
                backUv, 0xFFB8B8B8, light, 0, 0, -1);
        face(p, vc, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0,
                sideUv, 0xFFD8D8D8, light, -1, 0, 0);
        face(p, vc, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1,
                sideUv, 0xFFD8D8D8, light, 1, 0, 0);
        face(p, vc, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0,
                topUv, 0xFFFFFFFF, light, 0, 1, 0);
    }

    // --- colour helpers ---

    private static int grey(float b, float a) {
        int c = Math.round(Math.max(0, Math.min(1, b)) * 255);
        int al = Math.round(Math.max(0, Math.min(1, a)) * 255);
        return (al << 24) | (c << 16) | (c << 8) | c;
    }

    private static int withAlpha(int argb, float a) {
        int al = Math.round(Math.max(0, Math.min(1, a)) * 255);
        return (al << 24) | (argb & 0xFFFFFF);
    }

    /** Scales the RGB channels of an ARGB colour by {@code k}, clamped at 255;
     * alpha is kept. */
    private static int scaleRgb(int argb, float k) {
        int r = Math.min(255, Math.round(((argb >> 16) & 0xFF) * k));
        int g = Math.min(255, Math.round(((argb >> 8) & 0xFF) * k));
        int b = Math.min(255, Math.round((argb & 0xFF) * k));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    // --- the reel drums: symbols on a cylinder ---

    /** Height of a symbol-space row position: 0 is the window top, 3 its bottom. */
    private static float rowY(float s) {
        // s = 0 gives 28/16 (WIN_Y1) and s = 3 gives 19/16 (WIN_Y0), so the window is exactly
        // three CELL_H rows tall.
        return WIN_Y1 - s * CELL_H;
    }

    /** Drum surface depth at a symbol-space row: a {@link #DRUM_R} cylinder
     * bulging toward the glass around the middle. */
    private static float drumZ(float s) {
        float dy = (s - 1.5f) * CELL_H;
        // A circle of radius DRUM_R. At s = 1.5 the surface is at z 0.345. At s = 0 or 3 (dy =
        // ±0.1875) it recedes about 0.056, to roughly 0.289. All of this stays behind the glass at
        // 0.379.
        return 0.345f - (DRUM_R - (float) Math.sqrt(DRUM_R * DRUM_R - dy * dy));
    }

    /** Row shading: full at the middle, darker toward the top and bottom. */
    private static float shade(float s) {
        // The shade runs from 1 at the middle row to 0.62 at the window top and bottom edges.
        float d = (s - 1.5f) / 1.5f;
        return 1f - 0.38f * d * d;
    }

    private static float reelX0(int r) {
        // Each of the five reels is 0.15 wide. Reel 0 spans -0.375..-0.225 and reel 4 spans
        // 0.225..0.375.
        return WIN_X0 + r * (WIN_X1 - WIN_X0) / 5;
    }

    private static float reelX1(int r) {
        return WIN_X0 + (r + 1) * (WIN_X1 - WIN_X0) / 5;
    }

    // --- body ---

    private static void body(PoseStack.Pose p, VertexConsumer vc, int light) {
        // The housing, open at the front.
        box(p, vc, -BODY_X, BODY_Y0, BODY_Z0, BODY_X, BODY_Y1, BODY_Z1,
                null, CAB_BACK, CAB_SIDE, CAB_TOP, false, light);
        // The front around the window: bottom strip, top strip and two side trims.
        frontCab(p, vc,  -7, 0,  7,  1, light);
        // Rows 10..13 cover y 1.0..19/16, the 3 pixels below the window. Rows 0..1 are the pixel
        // above it.
        frontCab(p, vc,  -7, 10,  7,  13, light);
        // The side trims run rows 1..10, exactly the window's height, and sit outside the ±6 px
        // window edges.
        frontCab(p, vc, -7,  1, -6, 10, light);
        frontCab(p, vc,  6,  1,  7, 10, light);
        // The marquee brim on top.
        box(p, vc, -MQ_X, MQ_Y0, -MQ_Z, MQ_X, MQ_Y1, MQ_Z,
                MQ_FRONT, MQ_BACK, MQ_SIDE, MQ_TOP, true, light);
    }

    /** A front quad on the cabinet texture: pixel columns {@code x0..x1}
     * and rows {@code r0..r1} counted down from the body top. */
    private static void frontCab(PoseStack.Pose p, VertexConsumer vc,
                                 int x0, int r0, int x1, int r1, int light) {
        // The +7 shifts model columns -7..7 onto texel columns 0..14. Rows map straight to texel
        // rows from the sheet top.
        front(p, vc, x0 * PX, BODY_Y1 - r1 * PX, x1 * PX, BODY_Y1 - r0 * PX,
                FACE_Z, t64(x0 + 7), t64(r0), t64(x1 + 7), t64(r1), 0xFFFFFFFF, light);
    }

    // --- drums ---

    /** The drum faces per reel, shaded by row, plus dividers and the
     * hunt's chest backgrounds. */
    private static void drums(PoseStack.Pose p, VertexConsumer vc, State s, int light) {
        CabinetFrame f = s.frame;
        // The black mat at z 0.175 lies behind the deepest drum point (about 0.289), so it shows
        // only through gaps between drums.
        flat(p, vc, WIN_X0, WIN_Y0, WIN_X1, WIN_Y1,
                0.175f, 0xFF050505, FULL_BRIGHT); // window mat, behind drums
        int drum = drumColor(s.machine);
        // Anticipating reels are drawn darker.
        for (int r = 0; r < 5; r++) {
            float bright = f.anticipate[r] > 0 ? 0.70f : 1f;
            float x0 = reelX0(r) + 0.004f, x1 = reelX1(r) - 0.004f;
            // Six half-row bands approximate the curve. Their colours are interpolated per vertex
            // between shade values.
            for (int k = 0; k < 6; k++) {
                float s0 = k * 0.5f, s1 = (k + 1) * 0.5f;
                int c0 = scaleRgb(drum, shade(s0) * bright);
                int c1 = scaleRgb(drum, shade(s1) * bright);
                // The drum is pushed 0.004 behind the symbol strips drawn at the same drumZ, so
                // the two do not z-fight.
                vertex(p, vc, x0, rowY(s1), drumZ(s1) - 0.004f, WU, WV, c1, FULL_BRIGHT, 0, 0, 1);
                vertex(p, vc, x1, rowY(s1), drumZ(s1) - 0.004f, WU, WV, c1, FULL_BRIGHT, 0, 0, 1);
                vertex(p, vc, x1, rowY(s0), drumZ(s0) - 0.004f, WU, WV, c0, FULL_BRIGHT, 0, 0, 1);
                vertex(p, vc, x0, rowY(s0), drumZ(s0) - 0.004f, WU, WV, c0, FULL_BRIGHT, 0, 0, 1);
            }
        }
        // Reel dividers.
        for (int r = 1; r < 5; r++) {
            float x = reelX0(r);
            // Dividers at z 0.369 stand just in front of the drum's closest point (0.345) and
            // behind the glass (0.379).
            flat(p, vc, x - 0.004f, WIN_Y0, x + 0.004f, WIN_Y1, 0.369f, 0xFF1A1410, light);
        }
        // Chest backgrounds during the hunt: closed chests darker than opened ones.
        if (f.hunt) {
            for (int c = 0; c < 15; c++) {
                // Cells are numbered reel-major: c / 3 is the reel and c % 3 the row, giving 15
                // cells. The bitmasks below use bits 0..14 in the same order.
                flat(p, vc, reelX0(c / 3) + 0.005f, rowY(c % 3 + 1) + 0.005f,
                        reelX1(c / 3) - 0.005f, rowY(c % 3) - 0.005f, 0.363f,
                        f.chest[c] == Integer.MIN_VALUE ? 0xFF3A2A18 : 0xFF241A10, FULL_BRIGHT);
            }
        }
    }

    // --- cells ---

    /** Draws every visible symbol on its reel's drum; during the hunt,
     * the chest symbol fills each cell. */
    private static void cells(PoseStack.Pose p, VertexConsumer vc, State s) {
        CabinetFrame f = s.frame;
        // Columns are hidden under a fully faded-in hoard board, during the
        // hunt, or once a sticky wild has fully grown.
        boolean board = (f.hoard && f.hoardFade >= 1f) || f.hunt;
        for (int r = 0; r < 5; r++) {
            // A column is skipped once its sticky wild reaches eggGrow 1, because overlays() then
            // draws the wild over the whole column.
            if (board || f.eggGrow[r] >= 1f) continue;        // covered columns
            for (int i = 0; i < f.count[r]; i++) {
                // Symbols fade out as the hoard board fades in, reaching alpha 0 at hoardFade 1.
                float a = f.alpha[r][i] * (f.hoard ? 1f - f.hoardFade : 1f);
                if (a <= 0.01f) continue;
                cell(p, vc, r, f.y[r][i], f.sym[r][i], f.blur[r][i],
                        f.scale[r][i], f.squash[r], f.bright[r][i], a);
            }
        }
        // Opened chests shrink and dim.
        if (f.hunt) {
            for (int c = 0; c < 15; c++) {
                boolean closed = f.chest[c] == Integer.MIN_VALUE;
                // Row 2 of the symbol sheet is drawn in every cell. Opened chests draw at 0.8
                // scale and 0.45 brightness.
                cell(p, vc, c / 3, c % 3, 2, false, closed ? 1f : 0.8f,
                        1f, closed ? 1f : 0.45f, 1f);
            }
        }
    }

    /** One symbol, clipped to the window and split into two strips that
     * follow the drum's curve. */
    private static void cell(PoseStack.Pose p, VertexConsumer vc, int r, float row,
                             int sym, boolean blur, float scale, float squash,
                             float bright, float alpha) {
        // Blurred symbols take the cell one column to the right on the sheet, at u offset 1/16.
        float ua = blur ? 0.0625f : 0f;                       // the blur streak cell
        // floorMod keeps even negative symbol ids within the sheet's 11 rows.
        float va = Math.floorMod(sym, 11) * SV;
        // With no scaling the symbol is 0.9 of min(0.15, 0.1875) = 0.135 wide, so it is
        // width-limited by the reel.
        float size = Math.min(reelX1(r) - reelX0(r), CELL_H) * 0.9f * scale;
        float hw = size / 2;                                  // half width
        // The symbol's half height is converted to rows, so at scale 1 and squash 1 it spans 0.72
        // of a row.
        float halfY = hw / CELL_H * squash;                   // symbol-space half height
        float cx = (reelX0(r) + reelX1(r)) / 2;
        float sc = row + 0.5f;
        float s0 = sc - halfY, s1 = sc + halfY;
        // Clipped to rows 0..3. The V range below is cut in the same proportion so the visible
        // part is not stretched. For example, s0 = -0.2 and s1 = 0.5 start the texture 0.2 / 0.7
        // of a cell down.
        float cs0 = Math.max(0f, s0), cs1 = Math.min(3f, s1);
        // A symbol entirely above or below the window draws nothing.
        if (cs1 <= cs0) return;
        float vTop = va + SV * (cs0 - s0) / (s1 - s0);
        float vBot = va + SV * (cs1 - s0) / (s1 - s0);
        // Two strips so the symbol bends with the drum.
        float sm = (cs0 + cs1) / 2, vm = (vTop + vBot) / 2;
        strip(p, vc, cx - hw, cx + hw, cs0, sm, ua, ua + 0.0625f, vTop, vm, bright, alpha);
        strip(p, vc, cx - hw, cx + hw, sm, cs1, ua, ua + 0.0625f, vm, vBot, bright, alpha);
    }

    /** One flat strip on the drum between rows {@code s0} and {@code s1},
     * shaded by row and placed at the drum's depth. */
    private static void strip(PoseStack.Pose p, VertexConsumer vc, float x0, float x1,
                              float s0, float s1, float u0, float u1, float v0, float v1,
                              float bright, float alpha) {
        // The vertex colour multiplies the texture. Brightness and row shading are folded into a
        // grey, and alpha carries the fade.
        int c0 = grey(bright * shade(s0), alpha), c1 = grey(bright * shade(s1), alpha);
        float z0 = drumZ(s0), z1 = drumZ(s1);
        vertex(p, vc, x0, rowY(s1), z1, u0, v1, c1, FULL_BRIGHT, 0, 0, 1);
        vertex(p, vc, x1, rowY(s1), z1, u1, v1, c1, FULL_BRIGHT, 0, 0, 1);
        vertex(p, vc, x1, rowY(s0), z0, u1, v0, c0, FULL_BRIGHT, 0, 0, 1);
        vertex(p, vc, x0, rowY(s0), z0, u0, v0, c0, FULL_BRIGHT, 0, 0, 1);
    }

    // --- overlays: win marks, burns, sticky wilds, coins ---

    private static void overlays(PoseStack.Pose p, VertexConsumer vc, State s) {
        CabinetFrame f = s.frame;
        float z = 0.361f;
        // Win highlights, blinking unless flashes are disabled.
        if (f.winMask != 0 && (f.winOn || !s.flashes)) {
            for (int c = 0; c < 15; c++) {
                if ((f.winMask & (1 << c)) == 0) continue;
                front(p, vc, reelX0(c / 3), rowY(c % 3 + 1),
                        reelX1(c / 3), rowY(c % 3), z, OVL_WIN, 0xFFFFFFFF);
            }
        }
        boolean board = f.hunt || (f.hoard && f.hoardFade >= 1f);
        for (int r = 0; r < 5; r++) {
            // Burn pops on exploding symbols.
            for (int i = 0; i < f.count[r]; i++) {
                if (f.burn[r][i] <= 0) continue;
                float row = f.y[r][i];
                // The pop is clamped to rows 0..3 so a symbol partly scrolled out does not burn
                // outside the window.
                front(p, vc, reelX0(r), rowY(Math.min(3, row + 1)),
                        reelX1(r), rowY(Math.max(0, row)),
                        z - 0.002f, OVL_POP, withAlpha(0xFFFFFFFF, f.burn[r][i]));
            }
            if (f.eggGrow[r] <= 0 || board) continue;
            // The sticky wild grows from its row to fill the column, drawn
            // as strips that follow the drum.
            float g = (f.eggGrow[r] - 0.33333334f) / 0.6666667f;
            float top = f.eggRow[r] * (1 - g), bot = f.eggRow[r] + 1 + (2 - f.eggRow[r]) * g;
            float cx = (reelX0(r) + reelX1(r)) / 2;
            float hw = (reelX1(r) - reelX0(r)) / 2 - 0.004f;
            int n = 6;
            for (int k = 0; k < n; k++) {
                float a = top + (bot - top) * k / n, b = top + (bot - top) * (k + 1) / n;
                // Each of the six strips takes the matching sixth of the 48-texel sticky image, so
                // the texture stretches evenly over the grown span.
                float va = t64(OVL_STICKY[1] + OVL_STICKY[3] * (float) k / n);
                float vb = t64(OVL_STICKY[1] + OVL_STICKY[3] * (float) (k + 1) / n);
                strip(p, vc, cx - hw, cx + hw, a, b, t64(OVL_STICKY[0]),
                        t64(OVL_STICKY[0] + OVL_STICKY[2]), va, vb, 1f, 1f);
            }
        }
        // The hoard board: a coin or an empty slot in every cell, fading in.
        if (f.hoard) {
            for (int c = 0; c < 15; c++) {
                boolean coin = (f.coinMask & (1 << c)) != 0;
                // Only coins pop in size. Empty slots are always drawn at full cell size.
                float pop = coin ? f.coinPop[c] : 1f;
                float cx = (reelX0(c / 3) + reelX1(c / 3)) / 2;
                float cy = rowY(c % 3 + 0.5f);
                float hw = (reelX1(c / 3) - reelX0(c / 3)) / 2 * pop, hh = CELL_H / 2 * pop;
                front(p, vc, cx - hw, cy - hh, cx + hw, cy + hh, 0.363f,
                        coin ? OVL_COIN : OVL_EMPTY, withAlpha(0xFFFFFFFF, f.hoardFade));
            }
        }
    }

    // --- the lamp layer: anticipation, chain rings, coins, pips, chests ---

    private static void glow(PoseStack.Pose p, VertexConsumer vc, State s) {
        CabinetFrame f = s.frame;
        float z = 0.359f;
        for (int r = 0; r < 5; r++) {
            // Anticipation frame around the reel, pulsing unless flashes are disabled.
            if (f.anticipate[r] > 0) {
                // With flashes off the frame holds a steady 0.9 alpha instead of following the
                // anticipation pulse.
                int col = withAlpha(glowColor(s.machine), 0.9f * (s.flashes ? f.anticipate[r] : 1f));
                // 1.1915 and 1.746 are the window's y bounds (1.1875 and 1.75) inset by 0.004.
                frame(p, vc, reelX0(r) + 0.004f, 1.1915f, reelX1(r) - 0.004f, 1.746f,
                        z, 0.010f, col, FULL_BRIGHT);
            }
            // Chain ring around the reel, scaled by the chain animation.
            if (f.chain[r] > 0) {
                float cs = f.chainScale[r];
                float cx = (reelX0(r) + reelX1(r)) / 2;
                float hw = (reelX1(r) - reelX0(r)) / 2 * cs - 0.004f, cy = rowY(1.5f);
                // 0.28125 is 1.5 rows × CELL_H, half the window height, so at chainScale 1 the
                // ring hugs the full reel.
                float hh = 0.28125f * cs - 0.004f;
                frame(p, vc, cx - hw, cy - hh, cx + hw, cy + hh, z - 0.001f, 0.008f,
                        withAlpha(0xFFC080FF, f.chain[r]),
                        FULL_BRIGHT);
            }
        }
        // Hoard: lit coins, jackpot coin frames, spinning cells and progress pips.
        if (f.hoard) {
            for (int c = 0; c < 15; c++) {
                float x0 = reelX0(c / 3) + 0.006f, x1 = reelX1(c / 3) - 0.006f;
                float yb = rowY(c % 3 + 1) + 0.006f, yt = rowY(c % 3) - 0.006f;
                if (f.coinLit[c] > 0) flat(p, vc, x0, yb, x1, yt, z,
                        withAlpha(0xFFFFC400, 0.45f * f.coinLit[c]), FULL_BRIGHT);
                // A negative coinValue on a coin cell encodes a jackpot tier, and its negation
                // picks the palette entry.
                if ((f.coinMask & (1 << c)) != 0 && f.coinValue[c] < 0)
                    frame(p, vc, x0, yb, x1, yt, z, 0.008f, jackpotColor(-f.coinValue[c]), FULL_BRIGHT);
                if (f.cellSpin[c] >= 0) {
                    // Two streaks half a turn apart sweep down the cell.
                    for (int k = 0; k < 2; k++) {
                        // The streak position wraps through 0..1 of the cell height. The second
                        // streak is offset half a turn so one is always visible.
                        float u = (f.cellSpin[c] + k * 0.5f) % 1f;
                        float yy = yt - (yt - yb) * u;
                        flat(p, vc, x0 + 0.015f, Math.max(yb, yy - 0.012f),
                                x1 - 0.015f, Math.min(yt, yy + 0.012f),
                                z, 0xC0FF7A1A, FULL_BRIGHT);
                    }
                }
            }
            // Three progress pips above the window.
            for (int i = 0; i < 3; i++) {
                // The three pips are centred at x = -0.06, 0 and 0.06. Pips below f.pips are lit.
                float x = -0.060f + i * 0.060f;
                flat(p, vc, x - 0.014f, 1.764f, x + 0.014f, 1.778f, 0.377f,
                        i < f.pips ? 0xFFFFC400 : 0xFF3A1A10, FULL_BRIGHT);
            }
        }
        // Hunt: opened chests get a frame and a gem coloured by their
        // value — gold for a prize, the jackpot colour for a jackpot,
        // green otherwise.
        if (f.hunt) {
            for (int c = 0; c < 15; c++) {
                int e = f.chest[c];
                if (e == Integer.MIN_VALUE) continue;
                // The chest's sign picks the colour: above 0 is a prize, below 0 is a jackpot
                // tier, and exactly 0 is the plain result.
                int col = e > 0 ? 0xFFFFD640 : e < 0 ? jackpotColor(-e) : 0xFF40C040;
                int r = c / 3, row = c % 3;
                frame(p, vc, reelX0(r) + 0.010f, rowY(row + 1) + 0.010f, reelX1(r) - 0.010f, rowY(row) - 0.010f, z, 0.008f,
                        col, FULL_BRIGHT);
                float cx = (reelX0(r) + reelX1(r)) / 2, cy = rowY(row + 0.5f);
                flat(p, vc, cx - 0.025f, cy - 0.025f, cx + 0.025f, cy + 0.025f, z - 0.001f,
                        withAlpha(col, 0.85f), FULL_BRIGHT);
            }
        }
    }

    // --- the glass ---

    private static void glass(PoseStack.Pose p, VertexConsumer vc) {
        // The glass pane, window-sized, in front of the drums.
        front(p, vc, WIN_X0, WIN_Y0, WIN_X1, WIN_Y1,
                0.379f, OVL_GLASS, GLASS_COLOR);
    }

    // --- the marquee face ---

    private static void marqueeFace(PoseStack.Pose p, VertexConsumer vc, int f) {
        // One frame of an 8-frame vertical strip on the brim's front.
        float v0 = f / 8f;
        // z 0.41025 sits just in front of the brim front at 13/32 (0.40625) to avoid z-fighting.
        // Frame f selects the f-th eighth of the strip, so 0..7 stay on the sheet.
        front(p, vc, -MQ_X, MQ_Y0, MQ_X, MQ_Y1, 0.41025f, 0, v0, 1, v0 + 0.125f, 0xFFFFFFFF, FULL_BRIGHT);
    }

    /** The end machine's wheel: three rotating rings rising above the
     * cabinet, with a pointer at the top. */
    private static void wheel(PoseStack.Pose p, VertexConsumer vc, State s) {
        CabinetFrame f = s.frame;
        float rise = Math.max(0, f.wheelRise);
        // The centre rises from 2.1225 to 2.1225 + WHEEL_R as rise goes 0..1. The ring radius
        // keeps scaling with any rise beyond 1.
        float cy = 2.1225f + WHEEL_R * Math.min(1, rise);
        for (int ring = 0; ring < 3; ring++) {
            // A ring with no segments is drawn unrotated.
            float angle = f.ringSize[ring] > 0 ? f.ringAngle[ring] : 0;
            // Rings beyond ringCount are drawn dimmed at 0.4 brightness.
            float br = ring < f.ringCount ? f.ringBright[ring] : 0.4f;
            // The rings are offset 0.004 apart in z so they stack without z-fighting.
            disc(p, vc, cy, ring * 0.004f, DISC_R[ring] * rise, angle, DISC_UV[ring], grey(br, 1f));
        }
        // The pointer above the wheel.
        float pr = 0.070f * rise, py = cy + WHEEL_R * rise;
        front(p, vc, -pr, py - pr, pr, py + pr, 0.016f, 0.75f, 0.375f, 0.875f, 0.5f, 0xFFFFFFFF, FULL_BRIGHT);
    }

    /** One rotated square disc at depth {@code z}, turned by
     * {@code angleDeg} about its centre. {@code uv} is {@code {u, v, size}}
     * in texels of a 128px sheet. */
    private static void disc(PoseStack.Pose p, VertexConsumer vc, float cy, float z, float r,
                             float angleDeg, float[] uv, int col) {
        double a = Math.toRadians(angleDeg);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        // The UVs are normalised against a 128-texel sheet, unlike the 64-texel cabinet and
        // overlay sheets.
        float u0 = uv[0] / 128f, v0 = uv[1] / 128f, du = uv[2] / 128f;
        for (int i = 0; i < 4; i++) {
            float dx = CORNER_X[i] * r, dy = CORNER_Y[i] * r;
            // A 2D rotation of each corner. A positive angle turns the disc clockwise as seen from
            // +Z, taking corner (1, 0) at 90° to (0, -1).
            float x = dx * cos + dy * sin, y = -dx * sin + dy * cos;
            vertex(p, vc, x, cy + y, z, u0 + CORNER_U[i] * du, v0 + CORNER_V[i] * du,
                    col, FULL_BRIGHT, 0, 0, 1);
        }
    }

    // --- world text: the tier word above the brim, the tumble multiplier in front of it ---

    private void texts(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        CabinetFrame f = s.frame;
        // The tier word and total above the brim, raised further while the wheel is up.
        if (f.tierAlpha > 0.05f && s.tierWord != null) {
            pose.pushPose();
            // The text is lifted 0.95 more while the wheel is up, so the word clears the wheel's
            // top.
            pose.translate(0.5f, 2.35f + f.tierRise + (f.wheelRise > 0 ? 0.95f : 0), 0.5f);
            pose.rotateAround(camera.orientation, 0, 0, 0);
            // Tier colour on the glyphs, dark outline behind them.
            pose.scale(0.024f, -0.024f, 0.024f);
            int outline = withAlpha(0xFF1A0E00, f.tierAlpha);
            // The x offset of minus half the width centres the text. The negative y scale flips
            // the font's downward y axis to world up.
            out.submitText(pose, -font.width(s.tierWord) / 2f, 0, s.tierWord, false, Font.DisplayMode.NORMAL,
                    FULL_BRIGHT, withAlpha(s.tierColor, f.tierAlpha), 0, outline);
            if (s.tierAmount != null) {
                // This scale compounds with the 0.024 above, so the amount's y of 14 is measured
                // in the smaller units.
                pose.scale(0.7f, 0.7f, 0.7f);
                out.submitText(pose, -font.width(s.tierAmount) / 2f, 14f, s.tierAmount, false, Font.DisplayMode.NORMAL,
                        FULL_BRIGHT, withAlpha(0xFFFFFFFF, f.tierAlpha), 0, outline);
            }
            pose.popPose();
        }
        // The multiplier, just in front of the cabinet below the brim.
        if (f.multAlpha > 0.05f && s.mult != null) {
            pose.pushPose();
            float d = 0.435f;
            // The offset is in block space, since the facing rotation was popped. The facing steps
            // push the multiplier 0.435 out from the block centre on the front side.
            pose.translate(0.5f + s.facing.getStepX() * d,
                    1.80f + 0.15f * f.multRise, 0.5f + s.facing.getStepZ() * d);
            pose.rotateAround(camera.orientation, 0, 0, 0);
            pose.scale(0.012f, -0.012f, 0.012f);
            out.submitText(pose, -font.width(s.mult) / 2f, 0, s.mult, false, Font.DisplayMode.NORMAL,
                    FULL_BRIGHT, withAlpha(0xFFFF7A1A, f.multAlpha), 0, withAlpha(0xFF200800, f.multAlpha));
            pose.popPose();
        }
    }

    static int tierColor(WinTier tier) {
        return switch (tier) {
            case EPIC -> 0xFFFF40C0;
            case MEGA -> 0xFFFF8A1A;
            // Every tier other than EPIC and MEGA shares the gold colour.
            default -> 0xFFFFD640;
        };
    }
}
