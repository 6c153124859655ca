// The stand-in host's launcher: starts a game session in a game folder (default run/) and reads
// one player action a line from standard input until "quit" (see README).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        // "<folder> --new-world": start on the create-world screen, as for a new world
        Session session = args.length > 1 && args[1].equals("--new-world") ? Session.createWorld(dir) : Session.start(dir);
        var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!session.run(line)) return;
        }
        session.quit();
    }
}
