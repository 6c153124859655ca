package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    public MutableComponent append(String text) { throw new UnsupportedOperationException("stand-in"); }
    public MutableComponent append(Component sibling) { throw new UnsupportedOperationException("stand-in"); }
    public FormattedCharSequence getVisualOrderText() { throw new UnsupportedOperationException("stand-in"); }
    public MutableComponent withStyle(UnaryOperator<Style> op) { throw new UnsupportedOperationException("stand-in"); }
    public MutableComponent withStyle(ChatFormatting format) { throw new UnsupportedOperationException("stand-in"); }
    protected MutableComponent() { }
    public MutableComponent copy() { throw new UnsupportedOperationException("stand-in"); }
    public String getString() { throw new UnsupportedOperationException("stand-in"); }
}
