/*
 * Checks that a quarter turn moves cells and facings in the same direction. For each turn it also
 * checks that an origin chosen for a given minimum corner gives a box starting at that corner, and
 * that placing the box by that corner gives the same box. Finally it checks that a blueprint
 * mirrored east to west reflects blocks, facing properties and NPC markers alike.
 */
package dev.midator.burmaldaholic.worldgen.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palettes;

import org.junit.jupiter.api.Test;

/** Quarter turns and the east-west mirror agree between {@link Geometry}, {@link Facing} and {@link Blueprint}. */
class GeometryTest {

    @Test
    void turnsMoveCellsAndFacingsAlike() {
        Vec size = new Vec(5, 3, 7);
        for (int t = 0; t < 4; t++) {
            for (Facing f : Facing.values()) {
                // Turning a facing's unit step with Geometry must land on the facing that
                // Facing.rotate gives for the same number of turns.
                Vec step = Geometry.rotate(new Vec(f.dx(), 0, f.dz()), t);
                assertEquals(f.rotate(t), byStep(step));
            }
            Vec origin = Geometry.originForMin(new Vec(10, 64, -20), size, t);
            Geometry.Box box = Geometry.templateBox(origin, size, t);
            assertEquals(new Vec(10, 64, -20), box.min());
            // Odd turns swap the footprint, so a 5 × 7 template spans 7 along x.
            assertEquals(t % 2 == 0 ? size.x() : size.z(), box.xSpan());
            assertEquals(box, Geometry.atMin(box.min(), size, Facing.SOUTH.rotate(t)).box());
        }
        // One turn takes +x to +z.
        assertEquals(new Vec(0, 0, 1), Geometry.rotate(new Vec(1, 0, 0), 1));
    }

    @Test
    void blueprintMirrorReflectsCellsFacingsAndMarkers() {
        Blueprint b = Blueprint.of("casino/test/mirror", CasinoKind.CASINO, 9, 4, 5, Palettes.TUDOR);
        // Mirroring about 8 maps x to 8 − x: 1 goes to 7 and 2 goes to 6, and east faces west.
        b.mirrorX(8, m -> {
            m.set(1, 1, 2, BlockSpec.mc("oak_stairs", "facing", "east"));
            m.npc(NpcRole.MERCHANT, 2, 0, 3, Facing.EAST);
        });
        Layout l = b.build().layout();
        assertEquals("east", l.grid().get(1, 1, 2).properties().get("facing"));
        assertEquals("west", l.grid().get(7, 1, 2).properties().get("facing"));
        var markers = l.markers();
        // The NPC placed at y 0 appears in the markers at y 1.
        assertEquals(new Layout.PlacedMarker(new Vec(2, 1, 3), new Markers.Npc(NpcRole.MERCHANT, Facing.EAST)), markers.get(0));
        assertEquals(new Layout.PlacedMarker(new Vec(6, 1, 3), new Markers.Npc(NpcRole.MERCHANT, Facing.WEST)), markers.get(1));
        // A marker's metadata parses back into an equal marker.
        assertEquals(markers.get(1).marker(), Markers.parse(markers.get(1).marker().metadata()));
    }

    private static Facing byStep(Vec step) {
        for (Facing f : Facing.values()) if (f.dx() == step.x() && f.dz() == step.z()) return f;
        throw new AssertionError(step);
    }
}
