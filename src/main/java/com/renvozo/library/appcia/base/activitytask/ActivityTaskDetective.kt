/*
 * Fans out each Activity lifecycle callback to a list of registered listeners and derives an
 * app-level visible or invisible signal from started and stopped activities. The set of started
 * activities' hash codes is the shared state. The first start fires onAppVisible before the
 * per-activity onActivityStarted. The stop that empties the set fires onAppInvisible before
 * onActivityStopped. A listener registered while the set is non-empty is told at once that the app
 * is visible, and a separate single listener hears only about becoming visible.
 */
package com.renvozo.library.appcia.base.activitytask

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * MTActivity的生命周期、前后台监听代理者
 */
internal class ActivityTaskDetective : Application.ActivityLifecycleCallbacks {

    /**
     * Stores hash codes rather than Activity references, so an entry does not keep a stopped or
     * destroyed Activity alive.
     */
    private val visibleActivityTask: HashSet<Int> = HashSet(1 shl 4)

    /**
     * Copy-on-write lets a listener be added from another thread while a notification loop is
     * iterating, without ConcurrentModificationException.
     */
    private val mLifeCycleCallbackList = CopyOnWriteArrayList<ActivityStateChangeListener>()
    private var onAppVisibleListener: OnAppVisibleListener? = null

    /**
     * Calls each listener in registration order; the iterator walks the array as it was when
     * iteration began, so a listener added during a notification is not called in that round.
     */
    private fun notifyActivityLifecycle(callBack: (lifeCycleListener: ActivityStateChangeListener) -> Unit) {
        val list = mLifeCycleCallbackList
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            callBack.invoke(value)
        }
    }

    /**
     * Replays the current state to a late listener; an invisible app gets no replay, because
     * onAppInvisible is only sent on the transition.
     */
    private fun recallAppVisible(lifeCycleListener: ActivityStateChangeListener) {
        if (visibleActivityTask.isNotEmpty()) {
            lifeCycleListener.onAppVisible()

        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        notifyActivityLifecycle {
            it.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityPaused(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        notifyActivityLifecycle {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        //计算前后台
        visibleActivityTask.add(activity.hashCode())
        // A size of 1 right after adding means the set went from empty to one entry, as at launch
        // or return from background; a second activity starting on top makes the size 2 and fires
        // nothing.
        if (visibleActivityTask.size == 1) {
            notifyActivityLifecycle {
                it.onAppVisible()
            }
            // The single listener is called after the list listeners and is never told about
            // invisibility.
            onAppVisibleListener?.onAppVisible()
        }
        notifyActivityLifecycle {
            it.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        visibleActivityTask.remove(activity.hashCode())
        // Only the stop that removes the last entry reports invisible, and this happens before
        // listeners get onActivityStopped.
        if (visibleActivityTask.isEmpty()) {
            notifyActivityLifecycle {
                it.onAppInvisible()
            }
        }
        notifyActivityLifecycle {
            it.onActivityStopped(activity)
        }
    }

    fun registerActivityLifecycleCallbacks(lifecycleListener: ActivityStateChangeListener) {
        mLifeCycleCallbackList.add(lifecycleListener)
        recallAppVisible(lifecycleListener)
    }

    /**
     * Replaces any earlier listener and gets no replay of the current state.
     */
    fun setOnAppVisibleListener(lifeCycleListener: OnAppVisibleListener) {
        this.onAppVisibleListener = lifeCycleListener
    }


    /**
     * Impl
     * [android.app.Application.ActivityLifecycleCallbacks]
     */
    internal interface ActivityStateChangeListener :
        Application.ActivityLifecycleCallbacks {
        /**
         * Empty defaults let an implementer override only the callbacks it needs, while
         * onAppVisible and onAppInvisible must always be implemented.
         */
        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        /**
         * 应用可见的时候回调
         */
        fun onAppVisible()

        /**
         * 应用不可见的时候回调
         */
        fun onAppInvisible()
    }

    /**
     * As a fun interface, it can be passed as a lambda to setOnAppVisibleListener.
     */
    internal fun interface OnAppVisibleListener {
        /**
         * 应用可见的时候回调
         */
        fun onAppVisible()
    }
}
