/*
 * Runnable wrapper that calls PreStorageMgr.flushPendingWrite each time it runs.
 */
package app.storage;

import com.renvozo.library.appcia.base.collect.PreStorageMgr;

public final class PreStorageRunnable implements Runnable {

    @Override
    public final void run() {
        PreStorageMgr.flushPendingWrite();
    }
}
