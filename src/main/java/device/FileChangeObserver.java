/*
 * Watches one path for modify events on behalf of a TrackedFile. When the file's time on disk
 * differs from the owner's stored time, it posts the owner's check task.
 */
package device;

import android.os.FileObserver;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;

/**
 * 文件变动观察者
 */
public final class FileChangeObserver extends FileObserver {
    public final TrackedFile owner;

    public FileChangeObserver(TrackedFile owner, String path) {
        // Only MODIFY is requested, so other events such as create or delete are not reported
        // here.
        super(path, FileObserver.MODIFY);
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path) {
        final TrackedFile owner = this.owner;
        final long lastModified = owner.lastModified;
        final Runnable checkTask = owner.checkTask;
        if (lastModified != owner.file.lastModified()) {
            // Each qualifying event removes the pending check task and posts it again 3000 ms
            // later, so the check runs after writes pause.
            DefaultJobEngine.scheduler().remove(checkTask);
            DefaultJobEngine.scheduler().post(checkTask, 3000L);
        }
    }
}
