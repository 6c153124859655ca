package dev.midator.burmaldaholic.games.extras.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.fx.motion.MotionFx;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceAudio;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceWorldDraw;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.games.extras.logic.DuelStagePlan;
import dev.midator.burmaldaholic.games.extras.net.DuelStageSync;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * The far field. Every loaded dice stage draws its rolling dice in the world, through the
 * same sampler and the same draw the panel uses; a stopped die is only a REST pose of that
 * one function.
 *
 * <p>No screen, no packet per roll, no ticker. This renderer draws time, not state. It
 * holds state only for AUDIO.
 *
 * <h3>Detail tiers</h3>
 * Within {@value #LOD_FULL} the dice are drawn in motion with world sound; within
 * {@value #LOD_MOTION} they are drawn in motion; within {@value #LOD_REST} only rest
 * poses are drawn; beyond that nothing draws.
 *
 * <h3>Audio</h3>
 * Self-owned {@link DiceAudio} sources moved in world space, on the shared contact dispatch.
 * Duellists and not-yet-known players stay quiet here; spectators hear the world sound.
 */
public final class DuelStageRenderer {

	/** Within this distance the dice are drawn in motion with world sound and dust. */
	public static final double LOD_FULL = 8.0;

	/** Within this distance the dice are still drawn in motion. */
	public static final double LOD_MOTION = 24.0;

	/** Within this distance only rest poses are drawn; beyond it nothing draws. */
	public static final double LOD_REST = 48.0;

	/** The reel is audible to spectators at this radius and no further. */
	public static final double HEAR_FAR = 16.0;

	/**
	 * Newest stage last; newestRole, lastLod and newestPlan read the final entry.
	 */
	private static final List<Live> STAGES = new ArrayList<>();

	/**
	 * Scratch objects shared by every stage; they are only valid inside one draw call.
	 */
	private static final DuelStagePlan.Sample S = new DuelStagePlan.Sample();
	private static final DieSample REST = new DieSample();
	private static final Quaternionf YAW = new Quaternionf();
	/**
	 * Cached so the dimension string is rebuilt only when the level object changes.
	 */
	private static Object dimLevel;
	private static String dim = "";

	private DuelStageRenderer() {}

	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(DuelStageSync.TYPE,
				(payload, context) -> accept(payload));
		LevelRenderEvents.COLLECT_SUBMITS.register(DuelStageRenderer::render);
		ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> STAGES.clear());
	}

	public static void accept(DuelStageSync sync) {
		// A stage already held (same id and start) is ignored.
		for (Live l : STAGES) {
			if (l.sync.id() == sync.id() && l.sync.start() == sync.start()) return;
		}
		Minecraft mc = Minecraft.getInstance();
		// The role is -1 when no local player exists yet; silent() resolves it later.
		STAGES.add(new Live(sync, mc.player == null ? -1
				: sync.duellists().contains(mc.player.getUUID()) ? 1 : 0));
	}

	/** 1 = duellist, 0 = spectator, -1 = no local player yet, -2 = no stage; reads the newest. */
	public static int newestRole() { return STAGES.isEmpty() ? -2 : STAGES.get(STAGES.size() - 1).duellist; }

	public static int active() { return STAGES.size(); }

	/** Tier of the newest stage, -1 if none. */
	public static int lastLod() { return STAGES.isEmpty() ? -1 : STAGES.get(STAGES.size() - 1).lod; }

	/** The newest stage's plan, or null if none. */
	public static DuelStagePlan newestPlan() { return STAGES.isEmpty() ? null : STAGES.get(STAGES.size() - 1).plan; }

	public static void clear() { STAGES.clear(); }

	private static void render(LevelRenderContext ctx) {
		if (STAGES.isEmpty()) return;
		Minecraft mc = Minecraft.getInstance();
		// Without a level, every held stage is dropped.
		if (mc.level == null) { STAGES.clear(); return; }
		if (mc.level != dimLevel) {
			dimLevel = mc.level;
			dim = mc.level.dimension().identifier().toString();
		}
		float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		double levelMs = MotionClock.levelMs(partial);
		Vec3 cam = ctx.levelState().cameraRenderState.pos;
		PoseStack pose = ctx.poseStack();

		// Walks backward so remove(i) does not skip the next stage.
		for (int i = STAGES.size() - 1; i >= 0; i--) {
			Live l = STAGES.get(i);
			// start is in ticks at 50 ms each; e.g. start 200 gives 10000 ms.
			double t = levelMs - l.sync.start() * 50.0;
			// Stages are kept 100 ms past the plan's end, then removed.
			if (t > l.plan.endMs() + 100) { STAGES.remove(i); continue; }
			// A stage in another dimension is marked tier 3 but kept until it expires.
			if (!l.sync.inDimension(dim)) { l.lod = 3; continue; }

			DuelStagePlan.Point a = l.sync.chestA();
			DuelStagePlan.Point b = l.sync.chestB();
			double mx = (a.x() + b.x()) / 2.0;
			double mz = (a.z() + b.z()) / 2.0;
			// Distance from the camera to the midpoint between both chests, at ground height.
			double dist = Math.sqrt(cam.distanceToSqr(mx, l.plan.groundY(), mz));
			// The limits are inclusive: exactly 8.0 is tier 0, and exactly 24.0 is tier 1.
			int lod = dist <= LOD_FULL ? 0 : dist <= LOD_MOTION ? 1 : dist <= LOD_REST ? 2 : 3;
			l.lod = lod;
			if (lod == 3 || t < 0) continue;  // out of range or not started: nothing drawn, nothing audible

			draw(ctx, pose, cam, l, t, lod);
			sounds(mc, l, t, lod, dist);
		}
	}

	private static void draw(LevelRenderContext ctx, PoseStack pose, Vec3 cam, Live l, double t, int lod) {
		Minecraft mc = Minecraft.getInstance();
		// World size of one tray unit used by shadow, die and the scale pivot.
		float h = 0.1F;
		for (int side = 0; side < 2; side++) {
			for (int die = 0; die < 2; die++) {
				// The same sampler the panel draws with, fed the world clock.
				l.plan.sample(side, die, t, S);
				if (!S.visible) continue;
				DieSample smp = S.tray;
				int round = S.round;
				if (lod == 2) {
					// Tier 2 draws only rest poses: nothing before the die rests, then
					// the settled pose.
					if (t < l.plan.restAt(round, side)) continue;
					DiceRoll roll = l.plan.roll(round, side);
					// Sampling far past restTime yields the settled pose.
					roll.sample(die, roll.restTime(die) + 1.0e6, REST);
					smp = REST;
				}
				// Light is read at the die's position, just above the ground.
				int light = LightCoordsUtil.getLightCoords(mc.level,
						BlockPos.containing(S.x, l.plan.groundY() + 0.05, S.z));
				pose.pushPose();
				pose.translate(l.plan.originX(side) - cam.x, l.plan.groundY() - cam.y,
						l.plan.originZ(side) - cam.z);
				// Turn the tray to this side's yaw.
				YAW.identity().rotateY((float) Math.toRadians(l.plan.yawDeg(side)));
				pose.rotateAround(YAW, 0, 0, 0);
				DiceWorldDraw.shadow(pose, ctx.submitNodeCollector(), smp, h, 0, light);
				// Scales about the die's own centre, so it shrinks in place rather than toward the
				// tray origin.
				if (S.scale < 1) {
					float cx = (float) (smp.x * h), cy = (float) (smp.zc * h), cz = (float) (smp.y * h);
					pose.translate(cx, cy, cz);
					pose.scale((float) S.scale, (float) S.scale, (float) S.scale);
					pose.translate(-cx, -cy, -cz);
				}
				DiceWorldDraw.die(pose, ctx.submitNodeCollector(), smp, h, 0, light);
				pose.popPose();
			}
		}
	}

	private static void sounds(Minecraft mc, Live l, double t, int lod, double dist) {
		int round = l.plan.roundAt(t);
		// Cursors are rebuilt once per round change, not every frame.
		if (l.cursorRound != round) {
			for (int s = 0; s < 2; s++) {
				l.cursors[s] = DiceAudio.cursor(l.plan.roll(round, s).events());
				// Joining a round already under way: skip the contacts already past.
				double rollMs = t - l.plan.throwAt(round, s);
				// The true flag makes past contacts be skipped, so they do not all fire at once.
				if (rollMs > 0) l.cursors[s].reset(rollMs, true);
			}
			l.cursorRound = round;
		}
		// Only a known spectator hears the world sounds.
		boolean quiet = l.silent(mc);
		// Extra settle/clack sounds for spectators at tier 1 within hearing range.
		l.near = !quiet && lod == 1 && dist <= HEAR_FAR;
		l.round = round;
		for (int s = 0; s < 2; s++) {
			double rollMs = t - l.plan.throwAt(round, s);
			// Each side's sound sits just above its rest point.
			DuelStagePlan.Point c = l.plan.restCentre(round, s);
			l.audio[s].at(c.x(), c.y() + 0.1, c.z());
			// Audio is audible only for a spectator at tier 0; advance still runs while muted so
			// the cursor stays in step.
			l.audio[s].muted(quiet || lod != 0);
			l.audio[s].advance(l.cursors[s], rollMs, 0, l.listeners[s]);
		}
	}

	/**
	 * One contact from the dispatch: settle/clack sounds when near, floor dust at tier 0.
	 */
	private static void contact(Live l, int side, MotionEvent e, boolean silent) {
		if (silent) return;
		// Kind 9 plays a settle and kind 5 a clack, with 9 at pitch 1.4 and 5 at 1.8.
		if (l.near && (e.kind() == 9 || e.kind() == 5)) {
			DuelStagePlan.Point c = l.plan.restCentre(l.round, side);
			FxSounds.playAt(e.kind() == 9 ? "dice_settle" : "dice_clack",
					c.x(), c.y() + 0.1, c.z(), 0.6F, e.kind() == 9 ? 1.4F : 1.8F);
		}
		Minecraft mc = Minecraft.getInstance();
		if (l.lod == 0 && e.kind() == 2 && MotionFx.particles("duel_world_dust", 3) && mc.level != null) {
			// A few dust motes at the contact point, drifting outward and slightly up.
			double wx = l.plan.worldX(side, e.x(), e.y());
			double wz = l.plan.worldZ(side, e.x(), e.y());
			for (int k = 0; k < 3; k++) {
				// For a non-negative aux this gives -3..3 steps of 0.02, e.g. k 0 with aux 1 gives
				// 0.02; velocity is half the offset.
				double ox = ((k * 37 + e.aux() * 11) % 7 - 3) * 0.02;
				double oz = ((k * 53 + e.aux() * 5) % 7 - 3) * 0.02;
				mc.level.addParticle(ParticleTypes.WHITE_ASH,
						wx + ox, l.plan.groundY() + 0.03, wz + oz,
						ox * 0.5, 0.02, oz * 0.5);
			}
		}
	}

	static final class Live {
		final DuelStageSync sync;
		final DuelStagePlan plan;
		/** 1 duellist, 0 spectator, -1 until a local player is known ({@link #silent}). */
		int duellist;
		final DiceAudio[] audio = new DiceAudio[2];
		final EventCursor[] cursors = new EventCursor[2];
		final EventCursor.Listener[] listeners = new EventCursor.Listener[2];
		int cursorRound = -1;
		int lod = -1;
		boolean near;
		int round;

		Live(DuelStageSync sync, int duellist) {
			this.sync = sync;
			this.plan = sync.plan();
			this.duellist = duellist;
			for (int s = 0; s < 2; s++) {
				audio[s] = DiceAudio.world();
				int side = s;
				listeners[s] = (e, silent) -> contact(this, side, e, silent);
			}
		}

		/**
		 * Resolves the role once a local player exists; anyone not known to be a
		 * spectator stays silent.
		 */
		boolean silent(Minecraft mc) {
			if (duellist < 0 && mc.player != null)
				duellist = sync.duellists().contains(mc.player.getUUID()) ? 1 : 0;
			// Both a duellist (1) and an unresolved role (-1) are silent.
			return duellist != 0;
		}
	}
}
