/*
 * Event holding a justExitBindPhone flag and a weakly referenced activity that reads as null once
 * collected.
 */
package com.renvozo.library.account.event.inner

import android.app.Activity
import java.lang.ref.WeakReference

class AccountSdkLoginOtherEvent(
    activity: Activity?,
    val justExitBindPhone: Boolean = false
) {
    private val weakReference = WeakReference(activity)
    val activity: Activity? get() = weakReference.get()
}
