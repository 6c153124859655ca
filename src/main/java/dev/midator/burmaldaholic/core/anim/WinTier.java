package dev.midator.burmaldaholic.core.anim;

/** How big a win looks, from none to the largest celebration. */
public enum WinTier {
    NONE, WIN, BIG, MEGA, EPIC
}
