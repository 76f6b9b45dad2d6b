package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single background thread on which upload statistics are reported.
 */
public final class LogTaskPool {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
