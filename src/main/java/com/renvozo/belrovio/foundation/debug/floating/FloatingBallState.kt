/*
 * Tracks which activity hosts the ball and which ball view is shown, plus a detach counter that
 * scheduled placers compare against.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.app.Activity
import android.view.ViewGroup

internal class FloatingBallState {
    var activity: Activity? = null
    var detachCount: Int = 0
    var ball: FloatingBallView? = null

    companion object {
        var suppressed: Boolean = false
        var instance: FloatingBallState? = null
    }

    /**
     * A call for any other activity leaves the state untouched. Incrementing detachCount
     * invalidates placements that are already queued.
     */
    fun detachFromActivity(activity: Activity?) {
        if (activity == null || this.activity !== activity) return
        detachCount++
        (ball?.parent as? ViewGroup)?.removeView(ball)
        ball = null
        this.activity = null
    }
}
