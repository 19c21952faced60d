/*
 * Executors for work that must stay off the main thread.
 */
package schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundSchedulers {
    /** A growing pool of daemon threads for blocking work (network, database, files). */
    public static final ExecutorService io = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "io");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundSchedulers() {
    }
}
