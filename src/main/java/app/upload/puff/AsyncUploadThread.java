/*
 * Owns a started HandlerThread at priority 5 and a Handler bound to its looper.
 */
package app.upload.puff;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncUploadThread {

    public final Handler handler;
    public static AsyncUploadThread instance;

    public AsyncUploadThread() {
        HandlerThread thread = new HandlerThread("Puff-thread-async", 5);
        thread.start();
        // getLooper waits for the started thread's looper, so start must come first.
        handler = new Handler(thread.getLooper());

    }

}
