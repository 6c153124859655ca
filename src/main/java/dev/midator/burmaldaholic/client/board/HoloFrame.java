package dev.midator.burmaldaholic.client.board;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The camera basis and the board's content transform, with a screen-plane projection, set once per frame. */
final class HoloFrame {
    final Vector3f right = new Vector3f(), up = new Vector3f(), fwd = new Vector3f();
    final Vector3f cam = new Vector3f(), centre = new Vector3f();
    final Quaternionf facing = new Quaternionf(), orientation = new Quaternionf();
    /** Camera yaw alone, turned to face the viewer. */
    final Quaternionf yawOnly = new Quaternionf();
    private final Vector3f tmp = new Vector3f();

    /**
     * These defaults equal the foot point that toBlock subtracts, so content point (0.5, 1+1/64,
     * 0.5) always maps to the origin, and with k = 1 content space is plain foot space.
     */
    private float k = 1f, ox = 0.5f, oy = 1f + 1f / 64f, oz = 0.5f;

    /** Camera pitch in degrees. */
    float pitch;

    /** Loads the camera basis and its position relative to {@code pos}, and the board's
     *  content scale and origin from {@code s}. {@code centre} is that origin in block
     *  space, so {@code u(p)/v(p)} are measured from it. */
    void set(CameraRenderState camera, BlockPos pos, Direction dir, BoardState s) {
        k = s.contentScale;
        ox = s.originX; oy = s.originY; oz = s.originZ;
        orientation.set(camera.orientation);
        right.set(1, 0, 0).rotate(orientation);
        up.set(0, 1, 0).rotate(orientation);
        fwd.set(0, 0, -1).rotate(orientation);
        // The subtraction is done in double before the cast, so the float offset keeps its
        // precision even at large world coordinates.
        cam.set((float) (camera.pos.x - pos.getX()),
                (float) (camera.pos.y - pos.getY()),
                (float) (camera.pos.z - pos.getZ()));
        facing.rotationY((float) Math.toRadians(-dir.toYRot()));
        yawOnly.rotationY((float) (Math.PI - Math.toRadians(camera.yRot)));
        pitch = camera.xRot;
        footToBlock(ox, oy, oz, centre);
        tmp.set(centre).sub(cam);
        // The floor of 0.05 keeps depth0 positive, since project, sx and sy all divide by it.
        depth0 = Math.max(0.05f, tmp.dot(fwd));
        cu0 = tmp.dot(right);
        cv0 = tmp.dot(up);
    }

    // Depth and screen-plane offsets of the centre, the reference for project().
    float depth0 = 1f, cu0, cv0;

    /** Projection scratch: {@code pu/pv} are plane-space, so sx/sy convert
     *  them to screen, {@code ps} is the scale at the projected depth, {@code pz} that
     *  depth. Only valid between a project() and the next one. */
    float pu, pv, ps, pz;

    /** Projects {@code p} into the scratch fields. */
    void project(Vector3f p) {
        tmp.set(p).sub(cam);
        float z = tmp.dot(fwd);
        pz = z;
        if (z < 0.05f) { // too close or behind the eye: fall back to the unprojected plane coordinates
            pu = u(p); pv = v(p); ps = 1f; return;
        }
        // s rescales a point to the centre's depth: a point twice as far away as the centre gets s
        // = 0.5, and the centre itself gives pu = pv = 0.
        float s = depth0 / z;
        pu = tmp.dot(right) * s - cu0;
        pv = tmp.dot(up) * s - cv0;
        ps = s;
    }

    /**
     * sx undoes project's offset and scale: sx(pu) = right-offset / z, the same value screenX
     * returns for that point when z is at least 0.05.
     */
    float sx(float u) { return (cu0 + u) / depth0; }

    float sy(float v) { return (cv0 + v) / depth0; }

    float screenX(Vector3f p) {
        tmp.set(p).sub(cam);
        float z = tmp.dot(fwd);
        // Same boundary as project().
        return z < 0.05f ? Float.NaN : tmp.dot(right) / z;
    }

    float screenY(Vector3f p) {
        tmp.set(p).sub(cam);
        float z = tmp.dot(fwd);
        return z < 0.05f ? Float.NaN : tmp.dot(up) / z;
    }

    /** Content-space point to block space, through the board's scale and origin. */
    Vector3f toBlock(float x, float y, float z, Vector3f out) {
        return footToBlock(ox + (x - 0.5f) * k,
                oy + (y - (1f + 1f / 64f)) * k,
                oz + (z - 0.5f) * k, out);
    }

    /** Unrotated foot position to block space. */
    Vector3f footToBlock(float x, float y, float z, Vector3f out) {
        // Face-rotate about the footprint centre, then re-seat onto the block centre.
        out.set(x - 0.5f, y, z - 0.5f).rotate(facing);
        // Only x and z are re-seated because facing turns about Y alone and leaves y unchanged.
        out.x += 0.5f; out.z += 0.5f;
        return out;
    }

    /** Screen-plane coordinates of a block-space point relative to the centre: u along the camera's right. */
    float u(Vector3f p) { tmp.set(p).sub(centre); return tmp.dot(right); }

    float v(Vector3f p) { tmp.set(p).sub(centre); return tmp.dot(up); }

    /** Block-space position of a point on the screen plane through the centre. */
    Vector3f onPlane(float u, float v, Vector3f out) {
        return out.set(centre).add(right.x * u + up.x * v,
                right.y * u + up.y * v,
                right.z * u + up.z * v);
    }

    /**
     * This is the straight-line distance from the eye, not the depth along fwd.
     */
    float dist(Vector3f p) { return tmp.set(p).sub(cam).length(); }
}
