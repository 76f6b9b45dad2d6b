/*
 * Holds the clicked Activity weakly, so getActivity returns null once that Activity has been
 * garbage collected.
 */
package com.renvozo.library.account.event

import android.app.Activity

import java.lang.ref.WeakReference

class ClickFeedbackEvent(activity: Activity) {
    private val weakReference = WeakReference(activity)


    fun getActivity(): Activity? {
        return weakReference.get()
    }
}
