/*
 * Keeps a process-wide trace of Activity lifecycle events, custom page begin/end events and
 * running jobs, together with a foreground flag and the current Activity, so this state can be
 * read back as text, for example when a crash occurs. initialize registers the object with the
 * Application once. After that, each lifecycle callback appends a timestamped line to a bounded
 * history and then forwards the event to callbacks registered here. Page and job records are
 * written under their own locks and read back by the getters as newline-joined text or JSON. The
 * foreground flag follows a started-activity counter, but it can also be overwritten by the
 * process state fetched in the background at init.
 */
package com.renvozo.library.appcia.base.activitytask

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 用于监听应用生命周期以及做一些统计
 *
 * 增加 App或Activity 状态监控，方便崩溃等情况时，提取App当前状态。例如后台或者前台情况。
 */
object MTActivityMonitor : ActivityLifecycleCallbacks {
    private const val INIT_ITEM_STRING_BUILDER_LEN = 64
    private const val INIT_LIST_STRING_BUILDER_LEN = 512
    /**
     * The activity history and the page history each keep at most this many entries; the oldest
     * entry is dropped first.
     */
    private const val MAX_PAGE_RECORD_LENS = 50
    private const val JOBS_LIST_MAX_NUM = 10
    private const val LIMIT_PAGE_NAME_LEN = 256
    private const val LIMIT_PAGE_PARAMS_STRING_LEN = LIMIT_PAGE_NAME_LEN
    /**
     * Page names and serialized params are cut to 256 characters, and job names to 64.
     */
    private const val JOB_NAME_MAX_LEN = LIMIT_PAGE_NAME_LEN / 4
    private const val TAG = "AM"

    /**
     * Counts activities that are started but not yet stopped; it changes only in lifecycle
     * callbacks, which Android delivers on the main thread.
     */
    private var activityReferences = 0

    /**
     * Set at each stop and read at the next start, so the stop and start caused by a configuration
     * change such as rotation do not flip the foreground flag.
     */
    private var isActivityChangingConfigurations = false

    // 应用是否在前台。
    @Volatile
    var isApplicationForeground = false
        private set

    // 是否已经初始化
    @Volatile
    private var isInitialized = false

    /**
     * Each builder is reused for every entry and cleared with setLength(0) first; the page builder
     * is used only inside mPageHistoryLock.
     */
    private val mCacheStringBuilder = StringBuilder(INIT_ITEM_STRING_BUILDER_LEN)
    private val mCachePageStringBuilder = StringBuilder(INIT_ITEM_STRING_BUILDER_LEN)

    private val mActivityHistoryLock = Any()

    private val mPageHistoryLock = Any()

    private val mJobsLock = Any()

    /**
     * Starts at class-load time and is updated only when the last activity stops outside a
     * configuration change.
     */
    var enterBackgroundElapsedRealTime = SystemClock.elapsedRealtime()

    /**
     * getCurrentActivityName returns this until the first resume; onActivityResumed then clears it
     * to "".
     */
    private var mDefaultActivityFlag = "startApp"

    private val mActivityHistory = LinkedList<String>()

    private val mPageHistory = LinkedList<String>()

    /**
     * A weak reference, so the monitor does not keep a finished Activity alive.
     */
    var currentActivity: WeakReference<Activity?> = WeakReference(null)
        private set

    private var mCurrentPage = ""

    private val mJobs = LinkedList<String>()

    // app 启动时状态，appCIA未初始化之前为-1
    var appStartState: Int = -1

    private val sLock = Any()

    private val activityLifecycleCallbacks = CopyOnWriteArraySet<ActivityLifecycleCallbacks>()

    /**
     * Builds "<formatted time> <canonical class name> <event>", appends it under the lock, and
     * when the 51st entry arrives, removes the first so the size stays at 50.
     */
    private fun addHistory(activity: Activity, content: String) {
        val cacheStringBuilder = mCacheStringBuilder.apply {
            setLength(0);
        }
        val currentTimeMills = System.currentTimeMillis()
        val itemHistory =
            cacheStringBuilder.append(MtFormatUtil.formatTime(currentTimeMills)).append(" ")
                .append(activity.javaClass.canonicalName).append(" ").append(content);

        synchronized(mActivityHistoryLock) {
            mActivityHistory.add(itemHistory.toString())
            if (mActivityHistory.size > MAX_PAGE_RECORD_LENS) {
                mActivityHistory.removeFirst()
            }
        }
    }

    /**
     * 获取App进程状态，并据此更新前后台标记
     * return 无法获取时返回-1，其他值为进程状态，2表示前台
     */
    fun fetchAppProcessState(): Int {
        // Unsealing is tried only if it has not already succeeded; on failure, -1 is returned and
        // neither the foreground flag nor appStartState changes.
        if (!ReflectionHelper.isUnsealSuccess && !ReflectionHelper.unsealAll()) {
            return -1
        }
        val state = AppUtil.getLastProcessState()
        // Overwrites whatever value the lifecycle counter produced.
        isApplicationForeground = state == 2
        appStartState = state
        return state
    }

    /**
     * @return 返回以文本形式存在的Activity行为历史记录
     */
    fun getActivityHistory(): String {
        // Entries are copied under the lock, each followed by a newline; an empty history yields
        // "".
        val tmp = StringBuilder(INIT_LIST_STRING_BUILDER_LEN)
        synchronized(mActivityHistoryLock) {
            for (item in mActivityHistory) {
                tmp.append("$item\n")
            }
        }
        return tmp.toString()
    }

    fun getCurrentActivityName(): String {
        // Before any resume this returns "startApp", and afterwards "" once the Activity has been
        // collected; a local or anonymous class has a null canonical name and gives "unknown".
        val activity = currentActivity.get() ?: return mDefaultActivityFlag
        return activity.javaClass.canonicalName ?: "unknown"
    }

    fun getCurrentJobs(): String {
        synchronized(mJobsLock) {
            return GsonHelper.toString(mJobs)
        }
    }

    fun getCurrentPage() = synchronized(mPageHistoryLock) { mCurrentPage }

    fun getPageHistory(): String {
        val tmp = StringBuilder(INIT_LIST_STRING_BUILDER_LEN)
        synchronized(mPageHistoryLock) {
            for (item in mPageHistory) {
                tmp.append("$item\n")
            }
        }
        return tmp.toString()
    }

    fun initialize(application: Application, getAppProcessState: Boolean = true) {
        // The check-and-set under sLock lets only the first call continue; later calls return at
        // once, even with different arguments.
        synchronized(sLock) {
            if (isInitialized) {
                return
            }
            isInitialized = true
        }
        application.registerActivityLifecycleCallbacks(this)
        AppCIALog.d1(TAG, "mt-a-m init")
        if (getAppProcessState) {
            // Runs off the calling thread, so it may overwrite isApplicationForeground after
            // lifecycle callbacks have already set it.
            safeCallAppCIABackgroundThread {
                fetchAppProcessState()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Each event is recorded before forwarding; callbacks are called in the set's insertion
        // order.
        addHistory(activity, "onCreated")

        // 向先注册的拦截信息
        for (callback in activityLifecycleCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        addHistory(activity, "onDestroyed")
        for (callback in activityLifecycleCallbacks) {
            callback.onActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        addHistory(activity, "onPaused")
        for (callback in activityLifecycleCallbacks) {
            callback.onActivityPaused(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        addHistory(activity, "onResumed")
        // Replaces the weak reference with the newest resumed Activity.
        currentActivity = WeakReference(activity)
        mDefaultActivityFlag = ""
        for (callback in activityLifecycleCallbacks) {
            callback.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        addHistory(activity, "onSaveInstanceState")

        for (callback in activityLifecycleCallbacks) {
            callback.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        addHistory(activity, "onStarted")
        activityReferences++
        var isForeground = activityReferences == 1
        // For example, at launch the count goes 0 to 1 and the flag is set. During rotation, the
        // old Activity's stop stores true and takes the count 1 to 0 without clearing the flag,
        // and the new Activity's start then takes it 0 to 1 without setting it again.
        if (isForeground && !isActivityChangingConfigurations) {
            isApplicationForeground = true
        }

        for (callback in activityLifecycleCallbacks) {
            callback.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        addHistory(activity, "onStopped")
        // Read before the decrement so the check below uses this stop's own configuration-change
        // state.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        activityReferences--
        var isForeground = activityReferences == 0
        if (isForeground && !isActivityChangingConfigurations) {
            isApplicationForeground = false
            enterBackgroundElapsedRealTime = SystemClock.elapsedRealtime()
        }

        for (callback in activityLifecycleCallbacks) {
            callback.onActivityStopped(activity)
        }
    }

    /**
     * 添加Page的记录
     * @param page 自定义页面或者Activity的名字
     * @param action onBegin(页面弹出)或 onEnd（页面后台或销毁）
     * @param params 额外的配置或数据
     */
    fun recordCustomPage(page: String, action: String, params: Map<String, String>) {
        val safePage =
            if (page.length > LIMIT_PAGE_NAME_LEN) page.substring(0, LIMIT_PAGE_NAME_LEN) else page
        synchronized(mPageHistoryLock) {
            // A begin always replaces the current page. An end clears it only when it names the
            // current page, so an end for an older page leaves a newer one in place.
            if (action == PAGE_BEGIN_ACTION) {
                mCurrentPage = safePage
            } else if (action == PAGE_END_ACTION && TextUtils.equals(
                    mCurrentPage,
                    safePage
                )
            ) {
                mCurrentPage = ""
            }

            var p = ""
            // With no params, p stays "" and the entry ends with a trailing space.
            if (params.isNotEmpty()) {
                p = GsonHelper.toString(params);
                if (p.length > LIMIT_PAGE_PARAMS_STRING_LEN) {
                    p = p.substring(0, LIMIT_PAGE_PARAMS_STRING_LEN)
                }
            }
            val tempStringBuilder = mCachePageStringBuilder.apply { setLength(0) }
            val itemHistory =
                tempStringBuilder.append(MtFormatUtil.formatTime(System.currentTimeMillis())).append(" ")
                    .append(safePage).append(" ").append(action).append(" ").append(p)
            mPageHistory.addLast(itemHistory.toString())
            // The page history is bounded the same way as the activity history.
            if (mPageHistory.size > MAX_PAGE_RECORD_LENS) {
                mPageHistory.removeFirst()
            }
        }
    }

    /**
     * 添加jobs的记录
     * @param job 任务名称
     * @param action onBegin(进入job) 或者 onEnd（退出job）
     * @param params 任务信息
     */
    fun recordJobs(job: String, action: String, params: Map<String, String> = emptyMap()) {

        val safeJobName =
            if (job.length > JOB_NAME_MAX_LEN) job.substring(0, JOB_NAME_MAX_LEN) else job
        if (action == PAGE_BEGIN_ACTION) {
            synchronized(mJobsLock) {
                // A repeated begin moves the existing name to the end instead of adding a copy, so
                // the list never holds duplicates.
                val index = mJobs.indexOf(safeJobName)
                if (index >= 0) { // 如果存在已添加的情况下，将其挪到最后，方便观察。
                    mJobs.removeAt(index)
                    mJobs.addLast(safeJobName)
                } else {
                    mJobs.addLast(safeJobName)
                    // The 11th distinct job pushes out the oldest, which is logged, so the list
                    // keeps 10.
                    if (mJobs.size > JOBS_LIST_MAX_NUM) {
                        AppCIALog.d1(TAG, "jobs remove old: ${mJobs.pollFirst()}")
                    }
                }
            }
        } else if (action == PAGE_END_ACTION) {
            synchronized(mJobsLock) {
                // Removes the name if present; an end for an unknown job changes nothing.
                mJobs.remove(safeJobName)
            }
        } else {
            // Any other action is only logged, and the job list stays unchanged.
            AppCIALog.d1(TAG, "unknown action=$action")
        }
    }

    fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        val list = activityLifecycleCallbacks
        // A callback already in the set is not added again, so it receives each event once.
        if (list.contains(callback)) {
            return
        }
        list.add(callback)
    }

    fun unRegisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        val list = activityLifecycleCallbacks
        // Unregistering a callback that was never registered is a no-op.
        if (list.contains(callback)) {
            list.remove(callback)
        }
    }

    /**
     * Action strings used by recordCustomPage and recordJobs; another value is still written into
     * page history but does not change the current page, and recordJobs ignores it.
     */
    const val PAGE_BEGIN_ACTION = "onBegin"
    const val PAGE_END_ACTION = "onEnd"
}
