package dev.midator.burmaldaholic.core.anim.dice;

/**
 * Launch position and parameter ranges for a die throw: a bearing {@code dir} plus a bounded cone, ranges for
 * speed, vertical speed, spin and delay. Angles are in radians.
 */
public record ThrowSpec(
    double x,
    double y,
    double z0,
    double dir,
    double coneMin,
    double coneMax,
    double speedMin,
    double speedMax,
    double vzMin,
    double vzMax,
    double spinMin,
    double spinMax,
    double side,
    double delayMin,
    double delayMax) {
  /** Upper bound for {@code spinMax}. */
  public static final double MAX_SPIN = 22.0;

  /**
   * Each minimum must not exceed its maximum. Position, height, bearing and side are not checked.
   */
  public ThrowSpec {
    if (speedMax < speedMin
        || vzMax < vzMin
        || spinMax < spinMin
        || delayMax < delayMin
        || coneMax < coneMin) throw new IllegalArgumentException("range");
    // cup() passes 22.0 and hand() passes MAX_SPIN itself, so lowering this makes both throw.
    if (spinMax > MAX_SPIN) throw new IllegalArgumentException("spin " + spinMax);
  }

  /** A throw out of the cup on the given side of the tray. */
  public static ThrowSpec cup(DiceTray.Side side) {
    // A mirrored side starts from the opposite end of the tray and throws the opposite way.
    double edge = 2.875;
    double rim = 5.0;
    boolean mirrored = side.mirrored();
    return new ThrowSpec(
        mirrored ? DiceTray.DUEL_W - edge : edge,
        rim,
        1.1,
        mirrored ? Math.PI : 0,
        Math.toRadians(6),
        Math.toRadians(32),
        6.0,
        30.0,
        2.5,
        8.0,
        14.0,
        22.0,
        mirrored ? -0.8 : 0.8,
        140,
        200);
  }

  /** A throw from the hand at {@code (px, pz)}; {@code player} 0 angles one way, any other value the other. */
  public static ThrowSpec hand(int player, double px, double pz) {
    // The bearing starts along -y and is turned 14 degrees. Player 0 gets -104 degrees and any
    // other player -76, and the side sign follows the same split.
    double base = -Math.PI / 2 + (player == 0 ? -1 : 1) * Math.toRadians(14);
    return new ThrowSpec(
        px,
        pz,
        1.2,
        base,
        0,
        Math.toRadians(14),
        14.0,
        60.0,
        18.0,
        25.0,
        12.0,
        MAX_SPIN,
        player == 0 ? -3.5 : 3.5,
        15,
        35);
  }

  /** A drop from a chest; {@code z0blocks} is the start height in blocks. */
  public static ThrowSpec chest(double z0blocks) {
    // This converts blocks to tray units.
    double z0 = z0blocks / DiceTray.WORLD_BLOCKS_PER_U;
    return new ThrowSpec(
        0,
        0,
        z0,
        0,
        0,
        Math.toRadians(8),
        6.0,
        70.0,
        0.0,
        6.0,
        10.0,
        20.0,
        3.0,
        30,
        60);
  }

  /** A chest drop from a height of one block. */
  public static ThrowSpec chest() {
    return chest(1.0);
  }
}
