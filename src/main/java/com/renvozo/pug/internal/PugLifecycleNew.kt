/*
 * Bridges Android activity and fragment lifecycle callbacks to an IPugLifecycle, passing each
 * event on as a method-name string such as "onCreate". Building an instance registers it with the
 * Application, so activity events from then on arrive here. When a FragmentActivity is created,
 * the same instance also registers with that activity's support FragmentManager, so its fragments
 * report too. Fragment events go to two channels: onAllFragmentLifecycle receives every event,
 * while onFragmentLifecycle receives only the main ones. The class holds no state of its own
 * beyond the handler it forwards to.
 */
package com.renvozo.pug.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 使用Fragment - ActivityLifecycleCallbacks实现获取Activity - Fragment 生命周期
 */
class PugLifecycleNew(mContext: Context, private val mPugLifecycle: IPugLifecycle = DefaultLifecycleHandler()) :
        FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {
    init {
        // The cast throws ClassCastException if applicationContext is not an Application; only the
        // app context is used, and the passed context is not kept.
        val application = mContext.applicationContext as Application
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only a FragmentActivity has a support FragmentManager, so a plain Activity reports its
        // own events but none of its fragments'.
        if (activity is FragmentActivity) {
            val supportFragmentManager = activity.supportFragmentManager
            // Passing true makes the registration recursive, so fragments nested inside fragments
            // report here as well. An activity created before this class was built never passes
            // through here, so its fragments stay unreported.
            supportFragmentManager
                    .registerFragmentLifecycleCallbacks(this, true)
        }
        // Fragment callbacks are registered before the activity's onCreate is reported, so the
        // activity's fragments report from their earliest events.
        mPugLifecycle.onActivityLifecycle(activity, "onCreate")
    }

    override fun onActivityStarted(activity: Activity) {
        mPugLifecycle.onActivityLifecycle(activity, "onStart")
    }

    override fun onActivityResumed(activity: Activity) {
        mPugLifecycle.onActivityLifecycle(activity, "onResume")
    }

    override fun onActivityPaused(activity: Activity) {
        mPugLifecycle.onActivityLifecycle(activity, "onPause")
    }

    override fun onActivityStopped(activity: Activity) {
        mPugLifecycle.onActivityLifecycle(activity, "onStop")
    }

    /**
     * Reported through the same channel as the lifecycle states, named "onSaveInstanceState".
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        mPugLifecycle.onActivityLifecycle(activity, "onSaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        mPugLifecycle.onActivityLifecycle(activity, "onDestroy")
    }

    // FragmentLifecycleCallbacks

    override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        // Pre-events reach only the all-events channel.
        mPugLifecycle.onAllFragmentLifecycle(f, "onPreAttach")
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onAttach")
        // An event sent to both channels always goes to onAllFragmentLifecycle first.
        mPugLifecycle.onFragmentLifecycle(f, "onAttach")
    }

    override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onPreCreate")
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onCreate")
        mPugLifecycle.onFragmentLifecycle(f, "onCreate")
    }

    /**
     * onActivityCreate, like onViewDestroy, onDetach and the pre-events, never reaches
     * onFragmentLifecycle.
     */
    override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onActivityCreate")
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onViewCreate")
        mPugLifecycle.onFragmentLifecycle(f, "onViewCreate")
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onStart")
        mPugLifecycle.onFragmentLifecycle(f, "onStart")
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onResume")
        mPugLifecycle.onFragmentLifecycle(f, "onResume")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onPause")
        mPugLifecycle.onFragmentLifecycle(f, "onPause")
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onStop")
        mPugLifecycle.onFragmentLifecycle(f, "onStop")
    }

    override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onSaveInstanceState")
        mPugLifecycle.onFragmentLifecycle(f, "onSaveInstanceState")
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onViewDestroy")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onDestroy")
        // onDestroy is the last event onFragmentLifecycle gets; the onDetach that follows reaches
        // only the all-events channel.
        mPugLifecycle.onFragmentLifecycle(f, "onDestroy")
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        mPugLifecycle.onAllFragmentLifecycle(f, "onDetach")
    }
}
