package dev.midator.burmaldaholic.core.ui;

/** Screen layout shapes shared by the casino screens. */
public final class UiLayout {
    private UiLayout() {}

    /** A screen rectangle: top-left corner, width and height. */
    public record Rect(int x, int y, int w, int h) {}
}
