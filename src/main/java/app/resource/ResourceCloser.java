/*
 * Closes or releases a resource and rethrows any failure as the original throwable, unchecked. An
 * AutoCloseable gets close(). The other branches shut down an executor and wait for it, recycle a
 * TypedArray or release a MediaMetadataRetriever. A null argument matches no branch and ends in
 * IllegalArgumentException.
 */
package app.resource;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ResourceCloser {
    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable instanceof AutoCloseable) {
                closeable.close();
            } else if (closeable instanceof ExecutorService) {
                ExecutorService service = (ExecutorService) closeable;
                // The common pool is never shut down, and an executor that has already terminated
                // is skipped.
                if (service != ForkJoinPool.commonPool() && !service.isTerminated()) {
                    service.shutdown();
                    boolean interrupted = false;
                    boolean terminated = false;
                    while (!terminated) {
                        try {
                            // Waits in one-day steps and loops until termination is reported.
                            terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            // Only the first interrupt triggers shutdownNow; later ones are
                            // swallowed and the wait goes on.
                            if (!interrupted) {
                                service.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    // Catching InterruptedException cleared the thread's interrupt flag, so it is
                    // set again for the caller.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            } else if (closeable instanceof TypedArray) {
                ((TypedArray) closeable).recycle();
            } else if (closeable instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) closeable).release();
            } else {
                throw new IllegalArgumentException();
            }
        } catch (Throwable th) {
            // Whatever was caught, including the IllegalArgumentException above, leaves as the
            // same throwable, checked or not.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so a checked throwable escapes without
        // being declared or wrapped.
        throw (T) thrown;
    }
}
