/*
 * Four input kinds. scroll gives +1 for up, -1 for down and 0 for clicks.
 */
package dev.midator.burmaldaholic.core.ui.v2;

/** Normalised common input. */
public enum Press {
    LEFT, RIGHT, SCROLL_UP, SCROLL_DOWN;

    public boolean left() { return this == LEFT; }

    public boolean right() { return this == RIGHT; }

    public int scroll() { return this == SCROLL_UP ? 1 : this == SCROLL_DOWN ? -1 : 0; }
}
