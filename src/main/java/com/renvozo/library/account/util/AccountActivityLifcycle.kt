package com.renvozo.library.account.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renvozo.library.account.open.AccountLoginHelper

/** Drops the login callbacks an activity registered once that activity is destroyed. */
class AccountActivityLifcycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        AccountLoginHelper.unRegisterEvent(activity)
    }
}
