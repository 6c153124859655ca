package dev.midator.burmaldaholic.core.pvp.logic;

/** What a PvP match is played at: nowhere in particular, or a wheel of fortune machine. */
public enum AnchorKind {
    NONE, WHEEL
}
