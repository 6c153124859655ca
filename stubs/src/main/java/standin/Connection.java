// The stand-in host's link between a server player and its client: two queues of packets,
// delivered in order when the launcher pumps them.
package standin;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Connection {
    private final Deque<Runnable> toClient = new ArrayDeque<>();
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private boolean open = true;

    public void sendToClient(Runnable packet) {
        if (open) toClient.add(packet);
    }

    public void sendToServer(Runnable packet) {
        if (open) toServer.add(packet);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        toClient.clear();
        toServer.clear();
    }

    /** Delivers everything queued, both ways, until both queues are empty; whether anything moved. */
    public boolean pump() {
        boolean moved = false;
        for (int guard = 0; guard < 10_000 && (!toClient.isEmpty() || !toServer.isEmpty()); guard++) {
            Runnable r = !toServer.isEmpty() ? toServer.poll() : toClient.poll();
            r.run();
            moved = true;
        }
        return moved;
    }
}
