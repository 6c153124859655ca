package dev.midator.burmaldaholic.client.board;

/** One card on the board: where it lies on the felt, its size and face, and how it moves. */
public final class BoardCard {
    /** Felt position. */
    public float x, z;
    /** Turn about the vertical axis, degrees. */
    public float yaw;
    public float w, h;
    /** Face index, -1 for a card shown face down. */
    public int face;
    /** Height above the felt. */
    public float lift;
    /** Lean toward the viewer, degrees. */
    public float tilt;
    /** Turn-over progress, 0 (none) to 1; the face shows from the midpoint. */
    public float flip;
    /** Drawn greyed, as a losing card. */
    public boolean dim;

    /** Places the card flat and still. */
    public void set(float x, float z, float yaw, float w, float h, int face) {
        this.x = x;
        this.z = z;
        this.yaw = yaw;
        this.w = w;
        this.h = h;
        this.face = face;
        this.lift = 0f;
        this.tilt = 0f;
        this.flip = 0f;
        this.dim = false;
    }
}
