package dev.midator.burmaldaholic.games.poker;

import java.util.Comparator;

import standin.Session;

/** Launcher lines on the open screen, as a player types them. */
public final class Lines {
    private Lines() {
    }

    /** Clicks the text {@code label} where a fresh frame draws it, the last one drawn (the dock is over the felt). */
    public static void click(Session s, String label) {
        s.lines("tick 6");
        // The leading "x,y " token is stripped before matching. reduce keeps the last match, the
        // one drawn on top.
        String at = s.lines("screen").stream().filter(l -> l.trim().replaceFirst("^\\S+ ", "").equals(label)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError(label + " not on " + s.lines("screen")));
        String[] xy = at.trim().split(" ")[0].split(",");
        // The click lands 2 past the text's drawn position.
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    /** Clicks the chip of {@code value} on the dock's rail (its leftmost text of that value). */
    public static void chip(Session s, String value) {
        s.lines("tick 6");
        String at = s.lines("screen").stream().filter(l -> l.trim().replaceFirst("^\\S+ ", "").equals(value))
                .filter(l -> Integer.parseInt(l.trim().split(",")[1].split(" ")[0]) > 300)
                .min(Comparator.comparingInt(l -> Integer.parseInt(l.trim().split(",")[0])))
                .orElseThrow(() -> new AssertionError(value + " not on " + s.lines("screen")));
        String[] xy = at.trim().split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    public static String screen(Session s) {
        return String.join("\n", s.lines("screen"));
    }

    /** The frame's texts joined by spaces, so a line the screen wrapped reads whole. */
    public static String text(Session s) {
        // The first line of the listing is dropped, and the positions are stripped from the rest.
        return String.join(" ", s.lines("screen").stream().skip(1).map(l -> l.trim().replaceFirst("^\\S+ ", "")).toList());
    }

    /** The text of the frame's first line starting with {@code prefix}, or null. */
    public static String find(Session s, String prefix) {
        // Returns null when no text starts with the prefix.
        return s.lines("screen").stream().map(l -> l.trim().replaceFirst("^\\S+ ", ""))
                .filter(t -> t.startsWith(prefix)).findFirst().orElse(null);
    }
}
