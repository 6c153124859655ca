package dev.midator.burmaldaholic.core.anim;

import java.util.Comparator;
import java.util.List;

/** A game's animation as beats ordered by start time, recomputed alike on every side from its seed. */
public record Timeline(List<Beat> beats) {
    public Timeline {
        beats = beats.stream().sorted(Comparator.comparingDouble(Beat::at)).toList();
    }
}
