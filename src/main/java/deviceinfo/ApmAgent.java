package deviceinfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The APM uploader's background thread: registrations, strategy reads and uploads run on it in
 * order.
 */
public final class ApmAgent {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "apm-agent");
        thread.setDaemon(true);
        return thread;
    });

    public static void postRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
