/*
 * Carries platform, login data and subscribe id, plus four flags that stay false until they are
 * set. The Activity may be null and is held weakly, so getActivity can return null.
 */
package com.renvozo.library.account.event

import android.app.Activity

import java.lang.ref.WeakReference

class MTSwitchAccountEvent(activity: Activity?, val platform: String?, val loginData: String, val subscribeId: String?) {

    private val activityWeakReference = WeakReference<Activity?>(activity)
    //登录
    var login = false
    //注册
    var register = false
    //web页
    var web = false
    //完善用户资料
    var needImproveUserProfile = false

    fun getActivity(): Activity? {
        return activityWeakReference.get()
    }
}
