// Stand-in for Minecraft's Component: only what the mod calls.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;
import net.minecraft.util.FormattedCharSequence;

/** Chat text: a literal or a translation key with arguments, a style and appended siblings. */
public interface Component {
    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** {@code args} may be components (styled inside this one) or other values, kept as their text. */
    static MutableComponent translatable(String key, Object... args) {
        Object[] kept = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            kept[i] = args[i] instanceof Component ? args[i] : String.valueOf(args[i]);
        }
        return new MutableComponent(null, key, kept);
    }

    MutableComponent copy();

    /**
     * Hands out the text in order, each piece with its effective style (own style over
     * {@code parent}); translations are resolved through {@link net.minecraft.locale.Language}.
     */
    void visit(Style parent, BiConsumer<Style, String> out);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(Style.EMPTY, (style, text) -> sb.append(text));
        return sb.toString();
    }

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.of(this);
    }
}
