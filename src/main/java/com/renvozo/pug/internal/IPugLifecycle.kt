package com.renvozo.pug.internal

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * 需要监听Activity and Fragment 生命周期自己重写 这个类
 *
 */
interface IPugLifecycle {
    /**
     * @activityLifecycle Activity的生命周期， 与[Activity]的生命周期一致
     */
    fun onActivityLifecycle(activity: Activity, activityLifecycle: String)

    /**
     * @fragmentLifecycle Fragment的生命周期， 与[Fragment]的生命周期一致
     */
    fun onFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String)

    /**
     * @fragmentLifecycle Fragment的生命周期， 全部的生命周期都会回调
     */
    fun onAllFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String)
}
