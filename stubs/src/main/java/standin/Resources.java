// The stand-in host's resource finder: lists the class path's files under a folder, as a game
// lists its data packs' files.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class Resources {
    private Resources() {}

    /** Every class-path file under {@code folder} ending in {@code suffix}, by its path from the class-path root. */
    public static Map<String, URL> list(String folder, String suffix) {
        Map<String, URL> out = new TreeMap<>();
        try {
            for (URL root : Collections.list(Resources.class.getClassLoader().getResources(folder))) {
                if (root.getProtocol().equals("file")) {
                    Path dir = Path.of(root.toURI());
                    Path base = dir;
                    for (String part : folder.split("/")) base = base.getParent();
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path p : files.filter(p -> p.toString().endsWith(suffix)).toList()) {
                            out.put(base.relativize(p).toString().replace('\\', '/'), p.toUri().toURL());
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    var conn = (JarURLConnection) root.openConnection();
                    try (var jar = conn.getJarFile()) {
                        for (var e : Collections.list(jar.entries())) {
                            if (e.getName().startsWith(folder + "/") && e.getName().endsWith(suffix)) {
                                out.put(e.getName(), new URL("jar:" + conn.getJarFileURL() + "!/" + e.getName()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
