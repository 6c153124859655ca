// The stand-in host's output: what comes back to the player, one line each, on standard output
// (or to a test that listens).
package standin;

import java.util.function.Consumer;

public final class Output {
    private static Consumer<String> sink = System.out::println;

    private Output() {}

    public static void line(String text) {
        sink.accept(text);
    }

    /** Sends the lines elsewhere (a test reads them). */
    public static void to(Consumer<String> target) {
        sink = target;
    }
}
