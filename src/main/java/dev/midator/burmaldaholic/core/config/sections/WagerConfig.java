package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Family;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WagerConfig {
    /** Appraised chip value per item id; the store never sells an item under 1.25 times it. */
    @Family(open = true)
    public Map<String, Integer> appraisal = new LinkedHashMap<>();
}
