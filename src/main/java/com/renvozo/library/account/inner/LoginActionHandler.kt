package com.renvozo.library.account.inner

import android.app.Activity
import com.renvozo.library.account.bean.AccountSdkPlatform

/** Starts the login of one platform from a login page; nothing starts without the page's activity. */
object LoginActionHandler {
    @JvmStatic
    fun launch(activity: Activity?, platform: AccountSdkPlatform, block: () -> Unit) {
        if (activity == null || activity.isFinishing) return
        block()
    }
}
