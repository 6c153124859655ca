package dev.midator.burmaldaholic.worldgen.logic.blueprint;

/** The role alphabet a palette maps to materials. */
public enum Role {
    FOUNDATION(),        // the mass meeting the ground
    FLOOR(),
    FLOOR_ACCENT(),
    CARPET(),
    CARPET_ACCENT(),
    WALL(),
    WALL_BASE(),
    FRAME(),             // corner posts / timber framing
    BEAM(),
    CEILING(),
    ROOF(),
    ROOF_TRIM(),         // ridges, eaves
    TRIM(),
    GLASS(),
    PANE(),
    LIGHT(),
    LIGHT_HANGING(),
    NEON_A(),            // sign faces: two alternating background colours
    NEON_B(),
    SIGN_BACK(),
    BULB(),
    ACCENT(),
    COUNTER(),
    STOOL(),
    PLANTER(),
    PATH(),
    // Semantic aliases. Each falls back to a parent role when a palette doesn't cover it.
    COLUMN(FRAME),
    CAPITAL(ACCENT),
    PLINTH(FOUNDATION),
    CORNICE(ROOF_TRIM),
    ARCH(TRIM),
    BAND(TRIM),
    BALUSTER(ACCENT),
    RAIL(ROOF_TRIM),
    DOME(ROOF),
    RIB(ROOF_TRIM),
    GILT(TRIM),
    UPLIGHT(LIGHT),
    /**
     * WATER_BASIN and BASIN_RIM share the COUNTER fallback, so a palette without them draws both
     * in one material.
     */
    WATER_BASIN(COUNTER),
    BASIN_RIM(COUNTER),
    WALL_ALT(WALL),
    COFFER(CEILING),
    CARPET_PATTERN(CARPET_ACCENT);

    /**
     * Null for terminal roles. Every alias here points straight at a terminal role, so one step
     * always reaches a role with no fallback.
     */
    private final Role fallback;

    Role() {
        this.fallback = null;
    }

    Role(Role fallback) {
        this.fallback = fallback;
    }

    /** The parent role used in place of this one. Terminal roles return null. */
    public Role fallback() {
        return fallback;
    }
}
