/*
 * Records elapsed-realtime timestamps for the phases of an app launch and for named custom scenes,
 * then turns them into one JSON metric report. Callers invoke the on* hooks, and each hook keeps
 * only its first stamp. Activity lifecycle callbacks, registered during application init, track
 * how many activities are visible; if the app goes to the background before the main page shows,
 * the launch is marked interrupted and most hooks stop recording. The secretary is told to finish
 * collecting when main show and data-load end both exist, on later pauses, or on interruption.
 * onInit re-labels background wakeups after a delay, and report() derives durations from
 * differences between stamps.
 */
package com.renvozo.library.appcia.launch

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.view.WindowCallbackWrapper
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

class AppLaunchRecorderImpl : AppLaunchRecorder, Application.ActivityLifecycleCallbacks {

    /**
     * Gets finishCollected once collection is judged complete; it stays null until
     * registerCallback, and until then those notifications are skipped.
     */
    private var secretary: Secretary? = null

    /**
     * Zero means "not recorded" for this and every stamp below; each hook writes only while its
     * stamp is still <= 0, so the first call wins. All stamps come from
     * SystemClock.elapsedRealtime, so their differences are durations in milliseconds.
     */
    @Volatile
    private var appInitTimestamp: Long = 0L

    @Volatile
    private var splashCreateTimestamp: Long = 0L

    @Volatile
    private var splashShowTimestamp: Long = 0L

    @Volatile
    private var adLoadTimestamp: Long = 0L

    @Volatile
    private var adReadyTimestamp: Long = 0L

    @Volatile
    private var adEnterTimestamp: Long = 0L

    @Volatile
    private var adEndTimestamp: Long = 0L

    @Volatile
    private var adShowTimestamp: Long = 0L

    @Volatile
    private var mainRenderStartTimestamp: Long = 0L

    @Volatile
    private var mainRenderEndTimestamp: Long = 0L

    @Volatile
    private var mainShowTimestamp: Long = 0L

    @Volatile
    private var mainInitTimestamp: Long = 0L

    @Volatile
    private var firstActivityTimestamp: Long = 0L

    @Volatile
    private var mainLoadDataEndTimestamp: Long = 0L

    @Volatile
    private var mainLoadDataTimestamp: Long = 0L

    /**
     * Set only by onAppInvisible when the app leaves the foreground before the main page shows;
     * after that most hooks stop recording and isReady returns true.
     */
    @Volatile
    private var launchBeInterrupt: Boolean = false

    /**
     * Hash codes of activities that have started and not yet stopped; going from 0 to 1 entry
     * means the app became visible, and going back to 0 means it became invisible.
     */
    private var visibleActivityTask = HashSet<Int>(8)

    //自定义场景的开始时间
    @Volatile
    private var customSceneStartMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    //自定义场景的耗时
    @Volatile
    private var consumeTimeMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    /**
     * Sent unchanged as default_page in the report.
     */
    @Volatile
    private var defaultPage: Int = 1

    /**
     * report() overwrites this: 4 when no positive ad show span exists, 5 when one exists and the
     * value was 0 or 4.
     */
    @Volatile
    private var adType: Int = 0

    /**
     * Starts at 1; it becomes 4 on a detected background wakeup and 3 on an interrupted launch,
     * and each rewrite applies only while it is still 1.
     */
    @Volatile
    private var launchType: Int = 1

    /**
     * When false, isReady answers false whatever stamps exist.
     */
    @Volatile
    private var dataValid = AtomicBoolean(true)

    private var applicationStore: Application? = null

    /**
     * Gap in milliseconds between app init and splash creation beyond which onInit treats the
     * launch as a background wakeup.
     */
    private val wakeupThresholdTime: Int = 5000

    @Volatile
    private var isAppVisibleOnce = AtomicBoolean(false)

    /**
     * Set by onInit's wakeup checks; lets onAppVisible restart appInitTimestamp at first
     * visibility.
     */
    @Volatile
    private var appWakeupIsBackground: Boolean = false

    /**
     * Ensures only the first created activity gets its window callback wrapped.
     */
    @Volatile
    private var isHookFirstActivityWindow = false

    /**
     * Stops lifecycle tracking and drops the visible-activity set; recorded stamps and scene maps
     * are kept.
     */
    fun release() {
        MTActivityMonitor.unRegisterActivityLifecycleCallbacks(this)
        visibleActivityTask = HashSet<Int>(0)
    }

    override fun setLaunchLabel(launchType: Int) {
        this.launchType = launchType
    }

    override fun dataValid(valid: Boolean) {
        dataValid.set(valid)
    }

    override fun getLaunchLabel(): Int {
        return launchType
    }

    override fun setAdType(type: Int) {
        adType = type
    }

    override fun setDefaultPage(type: Int) {
        defaultPage = type
    }

    /**
     * Only the first start of a key is kept, so restarting a scene before it ends keeps the
     * original start time.
     */
    override fun onCustomSceneStart(sceneKey: String) {
        if (!customSceneStartMap.containsKey(sceneKey)) {
            customSceneStartMap[sceneKey] = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Ending a key that was never started is ignored, and ending it twice overwrites the duration
     * with the later one. A zero-length scene stores nothing, so consumeDataIsReady keeps counting
     * it as pending.
     */
    override fun onCustomSceneEnd(sceneKey: String) {
        if (customSceneStartMap.containsKey(sceneKey)) {
            val actionStartTime = customSceneStartMap[sceneKey]
            val currentTime = SystemClock.elapsedRealtime()
            val consumeValue = currentTime - actionStartTime!!
            if (consumeValue > 0) {
                consumeTimeMap[sceneKey] = consumeValue
            }
        }
    }

    /**
     * Runs at most once and is ignored after an interruption. A positive caller-supplied elapsed
     * time is preferred over now, and lifecycle callbacks are registered only when an application
     * is given.
     */
    override fun onApplicationInit(application: Application?, appInitElapsedTime: Long?) {
        if (launchBeInterrupt || (appInitTimestamp > 0)) {
            return
        }
        appInitTimestamp = if (appInitElapsedTime != null && appInitElapsedTime > 0) {
            appInitElapsedTime
        } else {
            SystemClock.elapsedRealtime()
        }
        application?.run {
            MTActivityMonitor.initialize(application)
            MTActivityMonitor.registerActivityLifecycleCallbacks(this@AppLaunchRecorderImpl)
        }
        applicationStore = application
        if (AppCIALog.getLogLevel() < 4) {
            AppCIALog.d1("lanuch", "onApplicationInit:$application,$appInitElapsedTime")
        }
    }

    override fun onSplashCreate() {
        if (!launchBeInterrupt && splashCreateTimestamp <= 0) {
            splashCreateTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * The splash counts as shown only when its window gains focus.
     */
    override fun onSplashShow(hasFocus: Boolean) {
        if (!launchBeInterrupt && splashShowTimestamp <= 0 && hasFocus) {
            splashShowTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainInit() {
        if (!launchBeInterrupt && mainInitTimestamp <= 0) {
            mainInitTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Unlike most hooks, the two data-load stamps are not gated by launchBeInterrupt.
     */
    override fun onMainDataLoad() {
        if (mainLoadDataTimestamp <= 0) {
            mainLoadDataTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Whichever of data-load end and main show arrives second triggers finishCollected, but only
     * if every started custom scene has also ended.
     */
    override fun onMainDataLoadEnd() {
        if (mainLoadDataEndTimestamp <= 0) {
            mainLoadDataEndTimestamp = SystemClock.elapsedRealtime()
            if (mainShowTimestamp > 0 && consumeDataIsReady()) {
                secretary?.finishCollected()
            }
        }
    }

    override fun onMainRender() {
    }

    override fun onMainRenderStart() {
        if (!launchBeInterrupt && mainRenderStartTimestamp <= 0) {
            mainRenderStartTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainRenderEnd() {
        if (!launchBeInterrupt && mainRenderEndTimestamp <= 0) {
            mainRenderEndTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Main show is the point isReady waits for; focus must be gained for it to count.
     */
    override fun onMainShow(hasFocus: Boolean) {
        if (!launchBeInterrupt && hasFocus && mainShowTimestamp <= 0) {
            mainShowTimestamp = SystemClock.elapsedRealtime()
            if (mainLoadDataEndTimestamp > 0 && consumeDataIsReady()) {
                secretary?.finishCollected()
            }
        }
    }

    override fun onAdLoad() {
        if (!launchBeInterrupt && adLoadTimestamp <= 0) {
            adLoadTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdReady() {
        if (!launchBeInterrupt && adReadyTimestamp <= 0) {
            adReadyTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdEnter() {
        if (!launchBeInterrupt && adEnterTimestamp <= 0) {
            adEnterTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdShow() {
        if (!launchBeInterrupt && adShowTimestamp <= 0) {
            adShowTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdEnd() {
        if (!launchBeInterrupt && adEndTimestamp <= 0) {
            adEndTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Builds a single action with label and metric objects. Each metric is added only when its
     * duration is positive and its starting stamp was recorded, so missing phases are left out
     * rather than reported as 0. Calling this also rewrites adType.
     */
    fun report(): JSONObject {
        val info = JSONObject()
        info.put(ApmReport.BODY_INFO_NAME, "app_start_stat")
        info.put(ApmReport.BODY_INFO_CATEGORY, "metric")

        val actions = JSONArray()
        val item = JSONObject()

        val label = JSONObject()
        label.put("event_source", 1)
        label.put("sdk_version", "5005005")
        val appLaunchState = MTActivityMonitor.appStartState
        label.put("function", launchType.toString())
        label.put("process_state", "$appLaunchState")

        val metric = JSONObject()

        // Custom scene durations go into the metric object under their own keys; empty keys are
        // skipped.
        for ((key, value) in consumeTimeMap) {
            if (!TextUtils.isEmpty(key)) {
                metric.put(key, value)
                AppCIALog.d1("lanuch", "consumeTimeEvent: $key:$value")
            }
        }

        label.put("default_page", defaultPage)

        //上报冷启耗时
        val timeStartUp = checkValueNotNull((splashShowTimestamp - appInitTimestamp))
        if (timeStartUp > 0 && appInitTimestamp > 0) {
            metric.put("startup_time", timeStartUp)
        }

        val timeAdLoad = checkValueNotNull((adReadyTimestamp - adLoadTimestamp))
        if (timeAdLoad > 0 && adLoadTimestamp > 0) {
            metric.put("ad_load_time", timeAdLoad)
        }

        // When ad enter was recorded, the reported span is enter minus show rather than end minus
        // show, though end minus show must still be positive. E.g. show 2000, enter 2600, end 5000
        // gives 600.
        val timeAdShow = checkValueNotNull((adEndTimestamp - adShowTimestamp))
        if (timeAdShow > 0 && adShowTimestamp > 0) {
            if (adEnterTimestamp > 0) {
                metric.put(
                    "ad_show_time",
                    checkValueNotNull((adEnterTimestamp - adShowTimestamp))
                )
            } else {
                metric.put("ad_show_time", timeAdShow)
            }
            if (this.adType == 4 || this.adType == 0) {
                this.adType = 5
            }
        } else {
            this.adType = 4
        }
        label.put("ad_type", this.adType)

        // The fallback order is end minus start when both render marks exist, show minus start
        // when only start exists, end minus init when only end exists, and otherwise show minus
        // init. E.g. init 3000 with no render marks and show 3500 gives 500.
        var timeHomepageRender = 0
        if (mainRenderStartTimestamp > 0 && mainRenderEndTimestamp > 0) {
            timeHomepageRender = checkValueNotNull((mainRenderEndTimestamp - mainRenderStartTimestamp))
        } else if (mainRenderStartTimestamp > 0) {
            timeHomepageRender = checkValueNotNull((mainShowTimestamp - mainRenderStartTimestamp))
        } else if (mainRenderEndTimestamp > 0) {
            timeHomepageRender = checkValueNotNull((mainRenderEndTimestamp - mainInitTimestamp))
        } else {
            timeHomepageRender = checkValueNotNull((mainShowTimestamp - mainInitTimestamp))
        }
        if (timeHomepageRender > 0 && (mainInitTimestamp > 0 || mainRenderStartTimestamp > 0)) {
            metric.put(
                "homepage_render_time",
                timeHomepageRender
            )
        }

        // Time between ad enter and main init is subtracted when ad enter comes first. E.g. init
        // 1000, ad enter 2000, main init 5000 and show 5600: the total is 4600, the gap is 3000,
        // and 1600 is reported.
        val timeAppStartAll = checkValueNotNull((mainShowTimestamp - appInitTimestamp))
        if (timeAppStartAll > 0 && appInitTimestamp > 0) {
            if (adEnterTimestamp > 0 && (mainInitTimestamp - adEnterTimestamp) > 0) {
                val actualCostTime =
                    checkValueNotNull(timeAppStartAll - (mainInitTimestamp - adEnterTimestamp))
                metric.put(
                    "app_start_all_time",
                    (actualCostTime)
                )
            } else {
                metric.put("app_start_all_time", timeAppStartAll)
            }
        }

        val timeLoadMainData = checkValueNotNull((mainLoadDataEndTimestamp - mainLoadDataTimestamp))
        if (timeLoadMainData > 0 && mainLoadDataTimestamp > 0) {
            metric.put("homepage_load_time", timeLoadMainData)
        }

        val firstActivityCostTime = checkValueNotNull(firstActivityTimestamp - appInitTimestamp)
        if (firstActivityCostTime > 0 && appInitTimestamp > 0) {
            metric.put("first_activity_time", firstActivityCostTime)
        }

        // Uses the later of render end and ad show. E.g. init 1000, render end 4000 and ad show
        // 3000 give 3000.
        if (appInitTimestamp > 0) {
            val timeAllStartUp = checkValueNotNull(
                if (mainRenderEndTimestamp > 0 && adShowTimestamp > 0) {
                    val max =
                        if (mainRenderEndTimestamp > adShowTimestamp) mainRenderEndTimestamp else adShowTimestamp
                    (max - appInitTimestamp)
                } else if (adShowTimestamp > 0) {
                    (adShowTimestamp - appInitTimestamp)
                } else if (mainRenderEndTimestamp > 0) {
                    (mainRenderEndTimestamp - appInitTimestamp)
                } else {
                    0L
                }
            )
            if (timeAllStartUp > 0) {
                metric.put("user_start_all_time", timeAllStartUp)
            }
        }

        // The item is added to the array before it is filled; JSONArray keeps the reference, so
        // the later puts still appear in the output.
        actions.put(item)
        item.put(ApmReport.BODY_INFO_ACTIONS_LABEL, label)
        item.put(ApmReport.BODY_INFO_ACTIONS_METRIC, metric)
        info.put(ApmReport.BODY_INFO_ACTIONS, actions)
        AppCIALog.d1("lanuch", "report over")
        AppCIALog.d1(
            "lanuch",
            "splashShowTimestamp:$splashShowTimestamp,appInitTimestamp:$appInitTimestamp," +
                    "adReadyTimestamp:$adReadyTimestamp,adLoadTimestamp:$adLoadTimestamp," +
                    "adEnterTimestamp:$adEnterTimestamp,adEndTimestamp:$adEndTimestamp," +
                    " firstActivityTimestamp:$firstActivityTimestamp," +
                    "mainRenderStartTimestamp:$mainRenderStartTimestamp," +
                    "mainRenderEndTimestamp:$mainRenderEndTimestamp," +
                    "adShowTimestamp:$adShowTimestamp,mainShowTimestamp:$mainShowTimestamp," +
                    "mainInitTimestamp:$mainInitTimestamp,mainLoadDataEndTimestamp:$mainLoadDataEndTimestamp," +
                    "mainLoadDataTimestamp:$mainLoadDataTimestamp,default_page:$defaultPage,launchType:$launchType"
        )
        AppCIALog.d("lanuch", null, "json:$info")
        return info
    }


    /**
     * The unlocked check is a fast path, and the recheck inside the lock ensures only one activity
     * is hooked even if two are created on different threads. The hook itself always runs on the
     * UI thread.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (isHookFirstActivityWindow) {
            return
        }
        synchronized(this) {
            if (isHookFirstActivityWindow) {
                return
            }
            isHookFirstActivityWindow = true
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread {
                windowCallbackHookInternal(activity)
            }
        } else {
            windowCallbackHookInternal(activity)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun windowCallbackHookInternal(activity: Activity) {
        try {
            // The original callback is captured so it can be restored after the first focus.
            val originWindowCallback = activity.window.callback
            if (originWindowCallback != null) {
                //首个页面获得焦点时记录时间，随后恢复原回调
                activity.window.callback = object :
                    WindowCallbackWrapper(activity.window.callback) {
                    // Forwarding to super keeps the activity's own focus handling. On the first
                    // focus gain it stamps the first activity, unless the launch was interrupted,
                    // and then restores the original callback, so the wrapper handles a single
                    // focus gain.
                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        super.onWindowFocusChanged(hasFocus)
                        if (hasFocus) {
                            if (!launchBeInterrupt && firstActivityTimestamp <= 0) {
                                firstActivityTimestamp =
                                    SystemClock.elapsedRealtime()
                            }
                            activity.window.callback = originWindowCallback
                        }
                    }
                }
            } else {
                AppCIALog.d1("lanuch", "awc is ${activity.window.callback}")
            }
        } catch (e: Throwable) {
            AppCIALog.d(
                "lanuch", e, "register failure"
            )
        }
    }

    /**
     * Activities are keyed by hashCode.
     */
    override fun onActivityStarted(activity: Activity) {
        visibleActivityTask.add(activity.hashCode())
        if (visibleActivityTask.size == 1) {
            onAppVisible()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    /**
     * Every pause after data loading has ended notifies the secretary again.
     */
    override fun onActivityPaused(activity: Activity) {
        onActivityPauseInternal()
    }

    override fun onActivityStopped(activity: Activity) {
        visibleActivityTask.remove(activity.hashCode())
        if (visibleActivityTask.isEmpty()) {
            onAppInvisible()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Runs 500 ms later on the main looper, and both checks are skipped when appStartState is 2.
     * If nothing has become visible and no splash exists, init is cleared so onAppVisible can
     * restart it. If the splash came more than 5000 ms after init, init moves to the splash time.
     * E.g. init 1000 and splash 7000 give a gap of 6000, so init becomes 7000.
     */
    fun onInit(context: Context, controlState: MTControlState) {
        Handler(Looper.getMainLooper()).postDelayed({
            val appStartState = MTActivityMonitor.appStartState
            if (!isAppVisibleOnce.get() && splashCreateTimestamp == 0L && appStartState != 2) {
                //后台唤醒
                appWakeupIsBackground = true
                if (launchType == 1) {
                    launchType = 4
                }
                appInitTimestamp = 0L
            }
            if (splashCreateTimestamp > 0L && appInitTimestamp > 0L &&
                    splashCreateTimestamp - appInitTimestamp > wakeupThresholdTime && appStartState != 2) {
                //后台唤醒
                appWakeupIsBackground = true
                if (launchType == 1) {
                    launchType = 4
                }
                appInitTimestamp = splashCreateTimestamp
            }
        }, 500L)
    }

    /**
     * True when every started scene has a stored duration; with no scenes, 0 equals 0 and it
     * returns true.
     */
    fun consumeDataIsReady(): Boolean {
        return (consumeTimeMap.size == customSceneStartMap.size)
    }

    fun registerCallback(secretary: Secretary?) {
        this.secretary = secretary
    }

    /**
     * Readiness needs valid data plus either an interrupted launch or a shown main page.
     */
    fun isReady(): Boolean {
        if (!dataValid.get()) {
            return false
        } else if (launchBeInterrupt || mainShowTimestamp > 0) {
            return true
        }
        AppCIALog.d1("lanuch", "Not ready now!")
        return false
    }

    /**
     * Clamps differences that are zero or negative to 0 and narrows the rest to Int. A missing
     * stamp produces such a difference (e.g. 0 minus init) and is then filtered out by the
     * callers.
     */
    private fun checkValueNotNull(data: Long): Int {
        return if (data <= 0) {
            0
        } else {
            data.toInt()
        }
    }

    /**
     * In a background wakeup whose init was cleared and that has no splash, the launch start
     * restarts at first visibility.
     */
    fun onAppVisible() {
        isAppVisibleOnce.getAndSet(true)
        if (appWakeupIsBackground && appInitTimestamp <= 0 && splashCreateTimestamp <= 0L) {
            appInitTimestamp = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Going invisible matters only before main show: it marks the launch interrupted, re-labels
     * type 1 as 3 and tells the secretary to finish.
     */
    fun onAppInvisible() {
        if (mainShowTimestamp <= 0) {
            launchBeInterrupt = true
            if (launchType == 1) {
                launchType = 3
            }
            secretary?.finishCollected()
        }
    }

    fun onActivityPauseInternal() {
        if (mainLoadDataEndTimestamp > 0) {
            secretary?.finishCollected()
        }
    }
}
