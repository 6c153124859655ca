// Stand-in for Minecraft's MutableComponent: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** The one kind of {@link Component}: {@code text} for a literal, else {@code key} and {@code args} (components or strings). */
public class MutableComponent implements Component {
    /** {@code %s}, {@code %1$s} or {@code %%} in a translation. */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    final String text;
    final String key;
    final Object[] args;
    Style style = Style.EMPTY;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    /** Same contents, style and siblings (the siblings themselves are shared). */
    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visit(Style parent, BiConsumer<Style, String> out) {
        Style own = style.applyTo(parent);
        if (key == null) {
            emit(own, text, out);
        } else {
            format(Language.getInstance().getOrDefault(key), own, out);
        }
        siblings.forEach(sibling -> sibling.visit(own, out));
    }

    /** Minecraft's format: {@code %s} takes the next argument, {@code %n$s} the n-th, {@code %%} is a percent sign. */
    private void format(String pattern, Style own, BiConsumer<Style, String> out) {
        Matcher m = FORMAT.matcher(pattern);
        int at = 0;
        int next = 0;
        while (m.find()) {
            emit(own, pattern.substring(at, m.start()), out);
            at = m.end();
            if (m.group(2).equals("%")) {
                emit(own, "%", out);
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Unsupported specifiers and out-of-range argument numbers are printed as written
            // while the rest still formats; Minecraft instead treats such a translation as
            // malformed and shows the whole pattern unformatted.
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) {
                emit(own, m.group(), out);
            } else if (args[index] instanceof Component c) {
                c.visit(own, out);
            } else {
                emit(own, (String) args[index], out);
            }
        }
        emit(own, pattern.substring(at), out);
    }

    private static void emit(Style style, String piece, BiConsumer<Style, String> out) {
        if (!piece.isEmpty()) {
            out.accept(style, piece);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain rendered text, where Minecraft's MutableComponent prints a debug form of
        // its contents, style and siblings.
        return getString();
    }
}
