package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Range;

public final class BaccaratConfig {
    /** A tie pays this many to one. */
    @Range(min = 1, max = 10) public int tiePays = 8;
}
