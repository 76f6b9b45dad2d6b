/*
 * Pairs a login flag with a weakly held Activity. getActivity returns null once that Activity is
 * collected.
 */
package com.renvozo.library.account.event

import android.app.Activity

import java.lang.ref.WeakReference

class CloudDiskEvent(val login: Boolean, activity: Activity) {
    private val weakReference = WeakReference(activity)

    fun getActivity(): Activity? {
        return weakReference.get()
    }
}
