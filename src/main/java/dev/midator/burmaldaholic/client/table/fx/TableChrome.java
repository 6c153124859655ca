package dev.midator.burmaldaholic.client.table.fx;

import dev.midator.burmaldaholic.client.ui.CasinoUi;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text helpers for the drawn parts of a table screen. */
public final class TableChrome {
    private TableChrome() {}

    /** The text cut to {@code maxW} with an ellipsis when it does not fit. */
    public static FormattedCharSequence fit(Font font, Component text, int maxW) {
        return CasinoUi.fit(font, text, maxW);
    }
}
