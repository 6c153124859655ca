package dev.midator.burmaldaholic.core.rng;

import java.security.SecureRandom;
import java.util.random.RandomGenerator;

/** The casino's randomness. */
public final class OddsService {
    private static final OddsService INSTANCE = new OddsService();

    private final RandomGenerator fair = new SecureRandom();

    private OddsService() {}

    public static OddsService get() {
        return INSTANCE;
    }

    /** The fair stream: uniform draws that nothing adjusts. */
    public RandomGenerator fair() {
        return fair;
    }
}
