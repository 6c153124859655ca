package dev.midator.burmaldaholic.core.rng;

/**
 * Adjusts a probability for the given spin context and returns the new value.
 */
@FunctionalInterface
public interface OddsModifier {

    /**
     * Takes the current chance for this spin and returns the chance to use instead.
     */
    double adjust(OddsContext context, double chance);
}
