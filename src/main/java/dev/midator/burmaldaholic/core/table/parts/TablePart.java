package dev.midator.burmaldaholic.core.table.parts;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.Nullable;

/**
 * One cell of a multi-block table, in {@code (right, up, forward)} offsets from the controller.
 *
 * @see TablePart#mirrored()
 */
public enum TablePart implements StringRepresentable {
	/** A compact, one-block machine. */
	SINGLE(0, 0),
	/**
	 * The back row sits at forward -1, behind the controller; MAIN and SINGLE both sit at the zero
	 * offset.
	 */
	MAIN(0, 0), LEFT(-1, 0), RIGHT(1, 0),
	BACK_LEFT(-1, -1), BACK(0, -1), BACK_RIGHT(1, -1),
	/** Upper band, one block above the controller. */
	UPPER_LEFT(-1, 1, 0), UPPER(0, 1, 0), UPPER_RIGHT(1, 1, 0),
	/** Second band, two blocks above the controller. */
	TOP_LEFT(-1, 2, 0), TOP(0, 2, 0), TOP_RIGHT(1, 2, 0);

	private final int r;
	private final int u;
	private final int f;
	private final String id;

	/** A part on the controller's own level ({@code u == 0}). */
	TablePart(final int r, final int f) {
		this(r, 0, f);
	}

	/** A part at any height; {@code f} is negative behind the controller and positive forward. */
	TablePart(final int r, final int u, final int f) {
		this.r = r;
		this.u = u;
		this.f = f;
		// Locale.ROOT keeps the serialized id the same on every system locale; for example, a
		// Turkish locale would otherwise lower "I" to a dotless i.
		this.id = this.name().toLowerCase(Locale.ROOT);
	}

	public int u() {
		return this.u;
	}

	public int r() {
		return this.r;
	}

	public int f() {
		return this.f;
	}

	/** The part that owns the machine. */
	public boolean isController() {
		return this == MAIN || this == SINGLE;
	}

	/** False for a {@link #SINGLE} that stands as the machine on its own. */
	public boolean isMultiBlock() {
		return this != SINGLE;
	}

	/** The part seen mirrored; only left and right sides swap. */
	public TablePart mirrored() {
		// Only the right offset changes sign between a part and its mirror, so up and forward stay
		// the same and centre parts map to themselves.
		return switch (this) {
			case LEFT       -> RIGHT;
			case RIGHT      -> LEFT;
			case BACK_LEFT  -> BACK_RIGHT;
			case BACK_RIGHT -> BACK_LEFT;
			case UPPER_LEFT -> UPPER_RIGHT;
			case UPPER_RIGHT -> UPPER_LEFT;
			case TOP_LEFT   -> TOP_RIGHT;
			case TOP_RIGHT  -> TOP_LEFT;
			default         -> this;
		};
	}

	/** The part at a ground-level offset, or {@code null} when no part sits there. */
	public static @Nullable TablePart at(final int right, final int forward) {
		return at(right, 0, forward);
	}

	/** The part at an offset, or {@code null}; {@link #SINGLE} is never a cell. */
	public static @Nullable TablePart at(final int right, final int up, final int forward) {
		// SINGLE is skipped because it shares the zero offset with MAIN, so (0, 0, 0) always
		// resolves to MAIN.
		for (final TablePart part : values())
			if (part != SINGLE && part.r == right && part.u == up && part.f == forward)
				return part;
		return null;
	}

	/**
	 * The match is exact and case-sensitive against the lowercase id; an unknown id gives null.
	 */
	public static @Nullable TablePart byId(final String id) {
		for (final TablePart part : values())
			if (part.id.equals(id))
				return part;
		return null;
	}

	@Override
	public String getSerializedName() {
		return this.id;
	}

	@Override
	public String toString() {
		return this.id;
	}
}
