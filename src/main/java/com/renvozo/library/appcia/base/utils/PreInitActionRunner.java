/*
 * Runnable that carries no state of its own and, when run, delegates to
 * MtTrackUtil.PreInitActionRunnable.invokeRunActionInternal().
 */
package com.renvozo.library.appcia.base.utils;

public final class PreInitActionRunner implements Runnable {
    @Override
    public final void run() {
        MtTrackUtil.PreInitActionRunnable.invokeRunActionInternal();
    }
}
