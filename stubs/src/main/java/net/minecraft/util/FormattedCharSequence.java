// Stand-in for Minecraft's FormattedCharSequence: only what the mod calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** Styled code points, handed one by one to a sink (a font measures or draws them). */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Stops early, returning false, when the sink does. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) {
                    return false;
                }
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    /** The component's text as it reads now (translations resolved), with effective styles. */
    static FormattedCharSequence of(Component component) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        component.visit(Style.EMPTY, (style, text) -> parts.add(forward(text, style)));
        return sink -> parts.stream().allMatch(part -> part.accept(sink));
    }

    /** The plain text of a sequence. */
    static String text(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
