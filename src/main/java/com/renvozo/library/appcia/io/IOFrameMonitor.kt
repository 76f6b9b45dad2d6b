/*
 * Turns gaps between Choreographer frames into stall reports through onSevereDrop. start() clears
 * the state and posts the frame callback. After each frame the callback re-posts itself, except
 * for a gap over 2 s and up to 6 s, where a delayed Handler runnable re-posts it instead. stop()
 * removes both the frame callback and any pending runnable.
 */
package com.renvozo.library.appcia.io

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal class IOFrameMonitor(private val onSevereDrop: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastFrameTimeNs = 0L
    private var isDelayPending = false

    private val callback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // The first frame after start() has no earlier frame to compare with, so it only sets
            // the baseline.
            if (lastFrameTimeNs <= 0L) {
                lastFrameTimeNs = frameTimeNanos
                Choreographer.getInstance().postFrameCallback(this)
                return
            }

            // The nanosecond difference becomes float milliseconds, e.g. 1_500_000_000 ns gives
            // 1500f.
            val dtMs = (frameTimeNanos - lastFrameTimeNs) / 1_000_000f

            when {
                // A gap of 1000 to 2000 ms inclusive is reported at once, and monitoring carries
                // on.
                dtMs in MIN_SEVERE_INTERVAL_MS..MAX_SEVERE_INTERVAL_MS -> {
                    lastFrameTimeNs = frameTimeNanos
                    onSevereDrop.invoke()
                    Choreographer.getInstance().postFrameCallback(this)
                }

                // A gap over 2000 ms and up to 6000 ms is reported 3 s later, e.g. a 4000 ms gap.
                // No frame callback is posted meanwhile, so monitoring pauses until the runnable
                // re-posts it.
                dtMs > MAX_SEVERE_INTERVAL_MS && dtMs <= MAX_DROP_IGNORE_INTERVAL_MS && !isDelayPending -> {
                    isDelayPending = true
                    lastFrameTimeNs = frameTimeNanos
                    handler.postDelayed({
                        onSevereDrop.invoke()
                        isDelayPending = false
                        // Rebaselines on System.nanoTime(), the clock frameTimeNanos uses, so the
                        // paused time doesn't count as the next gap.
                        lastFrameTimeNs = System.nanoTime()
                        postNextFrameCallback()
                    }, DELAY_SEVERE_DROP_MS)
                }

                // Gaps over 6 s are not reported.
                dtMs > MAX_DROP_IGNORE_INTERVAL_MS -> {
                    lastFrameTimeNs = frameTimeNanos
                    Choreographer.getInstance().postFrameCallback(this)
                }

                else -> {
                    lastFrameTimeNs = frameTimeNanos
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
    }

    fun start() {
        lastFrameTimeNs = 0L
        isDelayPending = false
        postNextFrameCallback()
    }

    fun stop() {
        Choreographer.getInstance().removeFrameCallback(callback)
        handler.removeCallbacksAndMessages(null)
        isDelayPending = false
    }

    private fun postNextFrameCallback() {
        Choreographer.getInstance().postFrameCallback(callback)
    }

    companion object {
        private const val MIN_SEVERE_INTERVAL_MS = 1000f
        private const val MAX_SEVERE_INTERVAL_MS = 2000f
        private const val MAX_DROP_IGNORE_INTERVAL_MS = 6000f
        private const val DELAY_SEVERE_DROP_MS = 3000L
    }
}
