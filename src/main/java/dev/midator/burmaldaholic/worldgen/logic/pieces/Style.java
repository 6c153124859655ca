package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.FacadeKind;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kit;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palettes;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.RoofKind;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Roofs;

/**
 * A casino style: palette, roof kind, facade kind, biome tag and a
 * building-level signature.
 */
public record Style(String id, Palette palette, RoofKind roof, FacadeKind facade,
                    String biomeTag, Signature signature) {

    /** A hall's footprint and heights, passed to the roof hook. */
    public record Hall(OverworldCasino.Part part, String name,
                        int x0, int z0, int x1, int z1, int eaveY, int maxY) {}

    /** A style's hooks over the build, all defaulting to no-op. */
    public interface Signature {
        /** Builds the hall roof; returns true if it did. */
        default boolean roof(Blueprint b, Hall hall) { return false; }
        /**
         * Adds style decoration to a part; does nothing by default.
         */
        default void decorate(Blueprint b, OverworldCasino.Part part) {}
        /** Places the style's centrepiece; does nothing by default. */
        default void centrepiece(Blueprint b, int x, int y, int z, Facing front) {}

        /** A signature with no hooks. */
        Signature NONE = new Signature() {};

        /** A signature with an optional roof kind and a centrepiece kit. */
        static Signature of(RoofKind roof, Kit centre) {
            // With a null roof kind, roof() builds nothing and returns false. The centrepiece kit
            // is applied on every call.
            return new Signature() {
                @Override public boolean roof(Blueprint b, Hall hall) {
                    if (roof == null) return false;
                    Roofs.roof(b, roof, hall.x0(), hall.z0(), hall.x1(), hall.z1(),
                               hall.eaveY(), hall.maxY());
                    return true;
                }
                @Override public void centrepiece(Blueprint b, int x, int y, int z,
                                                  Facing front) {
                    centre.apply(b, x, y, z, front);
                }
            };
        }
    }

    /**
     * palette.check() runs first, so a bad palette fails before the id is tested. Ids must be one
     * or more lowercase letters or underscores; an empty id, digits and hyphens all throw.
     */
    public Style {
        palette.check();
        if (!id.matches("[a-z_]+"))
            throw new IllegalArgumentException("style id must be [a-z_]+: " + id);
    }

    /** Tudor: hip roof, portico facade and the tudor centrepiece. */
    public static final Style TUDOR = new Style("tudor", Palettes.TUDOR,
            RoofKind.HIP, FacadeKind.PORTICO, "burmaldaholic:has_structure/casino_tudor",
            Signature.of(null, (b, x, y, z, front) ->
                    OverworldStyles.TUDOR_SIGNATURE
                            .apply(b, x, y, z, front)));
}
