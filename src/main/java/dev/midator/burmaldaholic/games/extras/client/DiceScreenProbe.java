package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieAtlasTable;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.anim.dice.Quat;
import dev.midator.burmaldaholic.core.anim.motion.StageMap;
import dev.midator.burmaldaholic.games.extras.present.DiceStage;

import java.lang.reflect.Field;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

/**
 * Client test surface. Same package as {@link DiceScreen}; the private show is read
 * by reflection instead of widening the production class's API.
 */
public final class DiceScreenProbe {

	private DiceScreenProbe() {}

	public static boolean isDice(Screen s) { return s instanceof DiceScreen; }

	/** Press, then fill the result the way the server would. */
	public static void houseResult(Screen s, CompoundTag result) {
		DiceScreen d = (DiceScreen) s;
		d.press();
		deliver(d, result);
	}

	/**
	 * Deliver a result NOW, however far along the animation is.
	 */
	public static void deliver(Screen s, CompoundTag result) {
		DiceScreen d = (DiceScreen) s;
		// The result goes onto a copy, so the screen's own state tag is not changed before
		// acceptState sees it.
		CompoundTag state = d.state().copy();
		state.put("result", result);
		d.acceptState(state);
	}

	public static double t(Screen s) { return ((DiceScreen) s).t(0f); }

	public static double offset(Screen s) { return show(s).offset; }

	private static DiceArena.Show show(Screen s) {
		DiceScreen d = (DiceScreen) s;
		try {
			// Bound to the field name "show"; if it is renamed, every probe call throws
			// IllegalStateException.
			Field f = DiceScreen.class.getDeclaredField("show");
			f.setAccessible(true);
			return (DiceArena.Show) f.get(d);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DiceStage stage(Screen s) { return ((DiceScreen) s).stage(); }

	/**
	 * Where a die IS at animation time {@code t}, measured in panel pixels. Returns
	 * {@code {px, py, phase, frame, sxPanel, syPanel, face, zc}}.
	 */
	public static double[] die(Screen s, int order, int die, double t) {
		DiceArena.Show show = show(s);
		DiceStage st = stage(s);
		int round = DuelTimeline.roundAt(t, show.roundCount());
		// Time within the round, then the die is sampled from this seat's round-0 throw offset.
		double rt = t - DuelTimeline.roundStart(round);
		DiceRoll roll = show.rolls[round][order];
		DieSample x = new DieSample();
		roll.sample(die, rt - DuelTimeline.throwAt(0, order), x);
		StageMap map = show.maps[order];
		// A mirrored stage mirrors the quaternion before the atlas frame is looked up.
		double ax = map.x(x.x);
		// The lift raises the die by its height zc; slot 5 below keeps the unlifted y.
		double ay = map.y(x.y) - map.lift(x.zc);
		// A mirrored stage mirrors the quaternion before the atlas frame is looked up.
		double[] q = map.isMirrored() ? Quat.mirrorXKeepUp(x.q, new double[4]) : x.q;
		return new double[]{
			st.x(ax), st.y(ay), x.phase, DieAtlasTable.frame(q),
			ax, map.y(x.y), roll.topFace(die, rt - DuelTimeline.throwAt(0, order)), x.zc
		};
	}

	/** The cup's animation frame at renderer time {@code t}. */
	public static int cupFrame(Screen s, int order, double t) {
		DiceArena.Show show = show(s);
		int round = DuelTimeline.roundAt(t, show.roundCount());
		double rt = t - DuelTimeline.roundStart(round);
		// The cup frame adds show.offset, which the die sampling above does not.
		return show.cup(round, order).frame(rt + show.offset);
	}

	public static double release(Screen s, int order, int die) {
		// Release time for round 0, in renderer time from the start of the show.
		return DuelTimeline.throwAt(0, order) + show(s).rolls[0][order].releaseMs(die);
	}

	public static double firstBank(Screen s, int order) {
		DiceRoll r = show(s).rolls[0][order];
		int w = r.wallMs(0);
		// A negative wallMs means the die never hits a wall; that is reported as -1.
		return w < 0 ? -1 : DuelTimeline.throwAt(0, order) + w;
	}
}
