/*
 * Turns RecyclerView scroll-state changes into auto-scroll hooks that subclasses override. A user
 * drag stops auto scroll. The next idle state resumes auto scroll after a drag, or moves to the
 * next page if autoNext is set. The two atomic flags carry this state between callbacks. autoNext
 * is only read and cleared here, so a next-page move happens only if it was set before the scroll
 * goes idle.
 */
package com.renvozo.library.mtsubxml.ui.banner

import androidx.recyclerview.widget.RecyclerView
import app.logging.MtssLog
import java.util.concurrent.atomic.AtomicBoolean

open class BannerScrollListener : RecyclerView.OnScrollListener() {
    val dragging: AtomicBoolean = AtomicBoolean(false)
    val autoNext = AtomicBoolean(false)

    final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                MtssLog.info(TAG, "scrollDragging")
                dragging.set(true)
                autoNext.set(false)
                stopAutoScroll()
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                MtssLog.info(TAG, "scrollIdle,drag:${dragging.get()},autoNext:${autoNext.get()}")
                // getAndSet clears each flag as it reads it, so one idle state triggers at most
                // one hook. A finished drag takes priority over a pending autoNext.
                if (dragging.getAndSet(false)) {
                    autoNext.set(false)
                    resumeAutoScroll()
                } else if (autoNext.getAndSet(false)) {
                    scrollToNext()
                }
            }
        }
    }

    open fun stopAutoScroll() {
    }

    open fun resumeAutoScroll() {
    }

    open fun scrollToNext() {
    }

    private companion object {
        private const val TAG = "OnLanveBexBannerScrollListener"
    }
}
