package dev.midator.burmaldaholic.games.roulette.logic;

/** A roulette table's rotor: start a fresh spin and model the rotor angle from the latest launch point. One
 *  compounding rotor for the whole session. Direction alternates each spin (parity of the launch seq), so each
 *  launch pushes the rotor from its current motion into the opposite direction. Launch angle and omega are
 *  quantized to integer centi-units before the new model is built. */
public final class RouletteDealer {

    /** One launch: its sequence number, spin seed, launch tick, the launched rotor model and its direction. */
    public record Launch(int seq, int seed, long launchTick, RotorModel rotor, int dir) {}

    private int seq;
    private int seed;
    private long launchTick;
    private RotorModel model;

    public RouletteDealer(int tableSeed) {
        RotorModel idle = RotorModel.idle(tableSeed);
        // The rotor is rebuilt from its centi values so the anchor obeys the same quantization as
        // every launch.
        model = new RotorModel(RotorModel.centiAngle(idle.angle0()) / 100.0,
                RotorModel.centiOmega(idle.omega0()) / 100.0, idle.dir(), false);
    }

    /** Start a fresh spin at {@code now}: snapshot the live rotor angle and omega, launch the
     *  push from that state, and set the spin direction from the incremented {@code seq}
     *  (+1 on even seq, -1 on odd) — not from the spin seed. */
    public Launch launch(long now, int spinSeed) {
        // One tick is 50 ms here, so 20 ticks after the launch gives t = 1000 ms.
        double t = (now - launchTick) * 50.0;
        // The snapshot reads the previous model and launchTick, so it must run before either is
        // replaced.
        int a = RotorModel.centiAngle(model.angle(t));
        int w = RotorModel.centiOmega(model.omega(t));
        seq++;
        // The first launch has seq 1, so dir is -1. That reverses the constructor's idle rotor,
        // which turns at dir +1.
        int dir = ((seq & 1) == 0) ? 1 : -1;
        // Quantizing before building makes angle0 and omega0 exact centi multiples, so
        // rotorCentiAngle and rotorCentiOmega give back these a and w.
        model = RotorModel.launch(a / 100.0, w / 100.0, dir);
        launchTick = now;
        seed = spinSeed;
        return new Launch(seq, seed, now, model, dir);
    }

    /** Live rotor angle (deg) at {@code tick}, from the current launch model. */
    public double rotorAngleAt(long tick) {
        // A tick before launchTick gives a negative t, which angle clamps to the anchor.
        return model.angle((tick - launchTick) * 50.0);
    }

    public int seq() { return seq; }
    public int seed() { return seed; }
    public long launchTick() { return launchTick; }
    public RotorModel model() { return model; }

    public int rotorCentiAngle() { return RotorModel.centiAngle(model.angle0()); }
    public int rotorCentiOmega() { return RotorModel.centiOmega(model.omega0()); }
}
