package dev.midator.burmaldaholic.games.slots.v2.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.DockLayout;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;

import java.util.ArrayList;
import java.util.List;

/** Pure, from dock + screen + targets, never from the frame. */
public final class SlotDock {

	/** vertical space between two actions, added to the button height for every row */
	public static final int GAP = 2;

	private SlotDock() {
	}

	/** True when the dock overflowed or any of its boxes does not fit on the screen. */
	public static boolean collapse(TableGrid grid, DockLayout.Dock dock) {
		// fewer targets than the flow asked for must never read as a laid-out dock
		if (dock.overflow() > 0)
			return true;
		Box screen = grid.screen;
		if (!dock.primary().inside(screen))
			return true;
		// an empty stepper is a valid layout
		if (!dock.stepper().isEmpty() && !dock.stepper().inside(screen))
			return true;
		for (Box action : dock.actions())
			if (!action.inside(screen))
				return true;
		// status text starting left of the screen would be clipped
		if (!dock.status().isEmpty() && dock.status().x() < screen.x())
			return true;
		return false;
	}

	/**
	 * The secondary actions stacked upward above the anchor and the dock, first entry on top, all
	 * as wide as the widest entry.
	 */
	public static List<Box> menu(TableGrid grid, Box anchor, int[] widths) {
		int h = grid.tier.buttonH;
		int width = grid.tier.actionW;
		for (int w : widths)
			width = Math.max(width, w);
		int margin = grid.tier.margin;
		// The width never exceeds the screen minus a margin on each side.
		width = Math.min(width, grid.screen.w() - 2 * margin);
		// the menu never runs off either screen edge, whatever the anchor and the widths are
		int x = Math.max(grid.screen.x() + margin, Math.min(anchor.right(), grid.screen.right() - margin) - width);
		// the menu sits above both the anchor and the dock's top edge
		int bottom = Math.min(anchor.y(), grid.dock.y()) - GAP;
		List<Box> out = new ArrayList<>(widths.length);
		for (int i = 0; i < widths.length; i++) {
			// The last entry ends exactly at bottom. Example: 3 entries, h 20, bottom 100: the
			// first entry starts at y 36 and the last at 80, ending at 100.
			int y = bottom - (widths.length - i) * (h + GAP) + GAP;
			out.add(new Box(x, y, width, h));
		}
		return out;
	}
}
