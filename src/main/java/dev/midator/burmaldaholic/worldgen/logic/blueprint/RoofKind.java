package dev.midator.burmaldaholic.worldgen.logic.blueprint;

/** The roof shapes {@link Roofs#roof} can build. */
public enum RoofKind {
    /**
     * Roofs.roof has a switch case for each constant; a constant without a case builds no roof.
     */
    HIP,
    FLAT_DOME,     // flat deck with a parapet and a glass dome
    THATCH,
    STEEP_GABLE,   // gable with a chimney
    ICE_DOME,      // dome with corner spires
    MANSARD
}
