/*
 * Completion callback that CacheUploadTask gives each retry task; it only counts finished uploads.
 */
package app.apm.upload;

import com.renvozo.library.optimus.apm.File.FileEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PendingCountCallback implements BaseApmUploader.UploadCallback {

    public final AtomicInteger pendingCount;

    public PendingCountCallback(AtomicInteger requestCount, String uploadKey) {
        pendingCount = requestCount;
    }

    @Override
    public final void onPreUploadFile(List<FileEntry> fileEntries) {
    }

    @Override
    public final void onUploadFileComplete(int currentComplete, int leftFile) {
    }

    /**
     * Decrements the shared requestCount on every completion, success or failure. Once each task
     * in the batch has reported, the count is back to zero and CacheUploadTask may start another
     * batch.
     */
    @Override
    public final void onComplete(boolean complete, ApmResponse msg) {
        if (pendingCount != null) {
            pendingCount.decrementAndGet();
        }
    }

    @Override
    public final void onStart() {
    }

}
