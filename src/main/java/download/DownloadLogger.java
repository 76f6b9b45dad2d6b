package download;

import android.util.Log;

/**
 * Log of the breakpoint-resume download chain: each line goes to logcat under its channel tag.
 */
public final class DownloadLogger {

    public interface Printer {
        void print(String channel, String message);
    }

    public static final Printer printer = (channel, message) -> Log.d("Download-" + channel, message);

    /** The calling thread's name, so interleaved chains can be told apart. */
    public static String prefix() {
        return "[" + Thread.currentThread().getName() + "] ";
    }
}
