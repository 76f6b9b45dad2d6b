/*
 * Forwards every listener event to an optional delegate. onRelease also finishes the activity if
 * the weak reference still holds it, so the wrapper does not hold the activity strongly.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import api.model.ErrorData
import java.lang.ref.WeakReference

/**
 * 监听器的弱引用包装类
 */
class WeakActivityFinishCallback(
    private val activityRef: WeakReference<Activity>,
    private val delegate: RechargeFragment.Listener?,
) : RechargeFragment.Listener {
    override fun onRelease() {
        delegate?.onRelease()
        activityRef.get()?.finish()
    }
    override fun onStart() {
        delegate?.onStart()
    }

    override fun onRetry() {
        delegate?.onRetry()
    }

    override fun onError(errorData: ErrorData) {
        delegate?.onError(errorData)
    }
}
