/*
 * Contract for an upload engine: execute prepares it with a task, server, config and optional
 * callback, and upload sends a task and returns the server response.
 */
package app.upload2;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffUploadTask;

public interface UploadEngine {
    void execute(PuffUploadTask puffUploadTask, Puff.Server server, PuffConfig puffConfig, UploadCallback uploadCallback) throws Exception;

    /**
     * Engines count as retryable unless they override this.
     */
    default boolean canRetry() {
        return true;
    }

    Puff.PuffResponse upload(PuffUploadTask puffUploadTask) throws Exception;

    interface UploadCallback {
    }
}
