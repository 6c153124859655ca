/*
 * Registers the casino structure type and its three piece types in the built-in registries as
 * static field initialisers, so the registrations happen only once the class is initialised, which
 * calling init() forces. Each piece type is given a constructor taking a serialization context and
 * a tag, which is how saved pieces of that type are rebuilt.
 */
package dev.midator.burmaldaholic.worldgen.structure;

import dev.midator.burmaldaholic.Burmaldaholic;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class CasinoStructureTypes {
    private CasinoStructureTypes() {}

    /**
     * The supplier hands the registry the codec that reads the casino structure from data.
     */
    public static final StructureType<CasinoStructure> CASINO =
            Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Burmaldaholic.id("casino"), () -> CasinoStructure.CODEC);

    public static final StructurePieceType GROUND =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE, Burmaldaholic.id("casino_ground"), CasinoGroundPiece::new);

    public static final StructurePieceType TUNNEL =
            Registry.register(
                    BuiltInRegistries.STRUCTURE_PIECE,
                    Burmaldaholic.id("casino_tunnel"),
                    CasinoTunnelPiece::new
            );

    public static final StructurePieceType LAVA_GUARD =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE, Burmaldaholic.id("casino_lava_guard"), CasinoLavaGuardPiece::new);

    /** Forces class initialisation so the registrations above run. */
    public static void init() {}
}
