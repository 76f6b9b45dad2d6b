/*
 * Keeps an in-memory store of experiment codes, answers which experiment code or rule applies to
 * the app, and records newly joined codes. onSubProcessEnter must run first: it fills the keys and
 * collaborators, caches the config, and then runs loadRunnable. loadRunnable builds the store from
 * a file in app-private storage, or from predefined codes when that file is missing, unreadable or
 * recorded for another device model. Every reader goes through blockingGetCache, which can wait on
 * LOCK until loadRunnable sets loaded and calls notifyAll. Changes are posted as a JoinNotifyTask,
 * which publishes "ab_info", sends statistics and then runs CacheWriteTask to rewrite the file.
 */
package analytics.abtesting

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseBooleanArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.abtesting.ABTestingConstants
import com.renvozo.library.analytics.base.R
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.job.JobScheduler
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.json.JSONStreamer
import com.renvozo.library.analytics.json.JSONTokener
import com.renvozo.library.analytics.sdk.content.TeemoContext
import abtest.ByteFiles
import abtest.AbRequestBuilder
import abtest.AbTestActionReceiver
import abtest.AbTestScheduler
import abtest.AbTestStatus
import abtest.AbVisibleListener
import abtest.NetworkChangeReceiver
import java.io.ByteArrayInputStream
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer

/**
 * Main ab-testing agent: loads the cached codes, records joined experiments
 * and requests fresh codes from the server.
 */
class AbTestingMainAgent : AbTestingAgent() {

    /**
     * Assigned only inside the main-looper post in onSubProcessEnter. It is checked both before
     * posting and inside the post, so repeated calls register at most one receiver. It stays set
     * even when registration throws, so a failed registration is not retried.
     */
    private var connectivityReceiver: NetworkChangeReceiver? = null

    /**
     * Set from the config in onSubProcessEnter. While it is null, loadRunnable and CacheWriteTask
     * use teemoContext.context instead.
     */
    private var context: Context? = null

    /**
     * Flipped to true under the ABTestingManager class lock. A second onSubProcessEnter call still
     * reassigns the keys and listener, because those assignments come before the check, but it
     * skips everything after it. blockingGetCache returns null while this is false.
     */
    @Volatile
    private var initialized = false

    /**
     * Lateinit, so any use before onSubProcessEnter assigns it throws
     * UninitializedPropertyAccessException. That includes enterCode or a saveRunnable post.
     */
    lateinit var jobScheduler: JobScheduler

    /**
     * Assigned from the config in onSubProcessEnter. It supplies the fallback context and is
     * passed to PredefinedData, the scheduler, the receivers and the permission checks.
     */
    lateinit var teemoContext: TeemoContext
        private set
    /**
     * May be null. loadRunnable then only logs instead of reporting, and JoinNotifyTask passes it
     * unchecked to sendAbTestingStatistics.
     */
    var statisticsListener: StaticsEventListener? = null
        private set
    /**
     * Taken from config.enableOnInit, with null treated as false. It selects which resource key
     * set fills in missing keys and is copied to AbTestScheduler.debugging.
     */
    var isDebugModeEnabled = false
        private set

    // AB Testing switching
    private var fromServerFlag = false

    // AB Testing scheme
    private var ownCodes: Array<AbTestingRule?>? = null
    /**
     * Both hourlyCodes and ownCodes come from the config. ownCodes wins: hourlyCodes builds the
     * PredefinedData only when ownCodes is null, and when both are null no predefined data is
     * built.
     */
    private var hourlyCodes: Array<AbTestingCodeItem>? = null

    // Corresponding data relevant to AB testing.
    @JvmField
    var cache: AbCodeStore? = null

    // Whether the cached codes have been loaded
    @Volatile
    private var loaded = false
    /**
     * Decides whether loadRunnable runs inline on the caller (BLOCK_IN_MAIN) or on a background
     * thread. It also decides which threads may block in blockingGetCache.
     */
    private var initMode = ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN

    // AB Testing Requests
    private var lastRequestTime: Long = 0
    /**
     * Filled in onSubProcessEnter, either from the config or from resources. Passed to every
     * AbRequestBuilder and to AbTestStatus.appKey.
     */
    private lateinit var appKey: String
    lateinit var aesKey: String
    /**
     * A value of zero or below counts as missing, like an empty key, and triggers the resource
     * fallback for all three values.
     */
    private var aesVersion: Byte = 0

    // Concurrent states
    @JvmField
    var requestInProgress: Boolean? = null

    /**
     * Builds the store once and publishes it in cache. In order: read and parse the file, fall
     * back to or merge predefined codes, reset if needed, publish "ab_info", and report predefined
     * codes. It then sets loaded and wakes any waiters, even on the branches where no context was
     * found.
     */
    private val loadRunnable = Runnable {
        // A null fallback context means nothing can be read, so an empty store is installed and
        // loaded is still set below.
        val ct = context ?: teemoContext.context

        if (ct == null) {
            BaseLog.w(TAG, "load-disk: failed, AB init fatal error")

            // Not possible to init agent cache, normally wouldn't happen.
            synchronized(LOCK) { cache = AbCodeStore("", 0) }
        } else {
            // Start time from the monotonic clock, used only by the cost log at the end.
            val st = android.os.SystemClock.elapsedRealtime()
            val curVN = AppUtil.getVersionName(ct)
            var pd: PredefinedData? = null
            // When A/B testing is disabled, an empty store for the current version is installed.
            // pd stays null, so no consistency event is sent.
            if (AbTestStatus.isEnabled(ct)) {
                var mc: AbCodeStore? = null
                val f = ct.getFileStreamPath(Constants.uData.absd)
                // Null content skips parsing, leaves mc null and leads to the predefined-code
                // branch.
                val content = ByteFiles.readBytes(f)
                if (content != null) {
                    try {
                        // The file holds the format CacheWriteTask writes through JSONStreamer,
                        // parsed back with JSONTokener.
                        val jo = JSONTokener.parseJSONObject(ByteArrayInputStream(content), JSONTokener.Config())

                        // check sd matched or not.
                        val storedSD = jo.optString("dm", "")
                        // A stored "dm" that is non-empty and differs from Build.MODEL leaves mc
                        // null, so the store is rebuilt from predefined codes. An empty or absent
                        // "dm" is accepted.
                        if (!TextUtils.isEmpty(storedSD) && !TextUtils.equals(
                                storedSD,
                                Build.MODEL
                            )
                        ) {
                            // Not compatible...
                        } else {
                            // The stored version name becomes the store's versionName. The merge
                            // branch compares it with the running app's version.
                            val storedVN = jo.optString("a_v", "")
                            val agentCache = AbCodeStore(storedVN).apply {

                                // getJSONArray throws JSONException when "ab_codes" is absent. The
                                // catch below then discards the whole file.
                                val ar = jo.getJSONArray("ab_codes")
                                val ccl = ArrayList<AbCodeEntry?>(ar.length()).apply {
                                    (0 until ar.length()).forEach { idx ->
                                        val e = AbCodeEntry.parse(
                                            ar.getJSONObject(idx),
                                            true
                                        )
                                        // Entries that AbCodeEntry.parse rejects are dropped, so
                                        // codes can be shorter than the stored array.
                                        if (e != null) {
                                            add(e)
                                        }
                                    }
                                }
                                codes = ccl.toTypedArray()

                                // A missing "timeout" becomes 0. A missing "last_access" becomes
                                // the current time, so such a store starts out fresh.
                                timeout = jo.optLong("timeout", 0)
                                lastUpdateTime =
                                    jo.optLong("last_access", System.currentTimeMillis())
                                enabled = true
                            }
                            mc = agentCache
                        }
                    } catch (e: Throwable) {
                        // Any failure while parsing, including a malformed entry, falls back to
                        // predefined codes instead of a partial store.
                        BaseLog.e("SD", e.toString())
                        mc = null
                    }
                }

                // No usable file, so a fresh store for the current version gets predefined codes.
                // setCodes still receives null when neither ownCodes nor hourlyCodes was given.
                if (mc == null) {
                    mc = AbCodeStore(curVN, 0)

                    // load fixed code schema
                    if (ownCodes != null) {
                        pd = PredefinedData(teemoContext, ownCodes!!)
                    } else if (hourlyCodes != null) {
                        pd = PredefinedData(teemoContext, hourlyCodes!!)
                    }

                    mc.setCodes(pd)
                } else {
                    // A store from the file keeps its codes. Predefined codes are merged in, with
                    // the new version name, only when fromServerFlag is set and the stored version
                    // differs from the running one.
                    val vn = AppUtil.getVersionName(ct)
                    // if vn not equal, merge the fixed code schema
                    if (fromServerFlag && !TextUtils.equals(mc.versionName, vn)) {
                        if (ownCodes != null) {
                            pd = PredefinedData(teemoContext, ownCodes!!)
                        } else if (hourlyCodes != null) {
                            pd = PredefinedData(teemoContext, hourlyCodes!!)
                        }

                        mc.mergeCodes(pd, vn)
                    }
                }
                // Published under LOCK before reset and saveAbInfoParam run. A reader that gets it
                // early can therefore see it before the reset.
                synchronized(LOCK) {
                    cache = mc
                }

                // The store is reset when it has no timeout or when it has expired; otherwise its
                // codes are kept as loaded.
                if (!mc.hasTimeout() || mc.isExpired) {
                    mc.reset()
                }
                // Publishes codeNames[1] as the global "ab_info" parameter after any reset.
                saveAbInfoParam(ct, mc.codeNames)
            } else {
                val mc = AbCodeStore(curVN, 0)
                synchronized(LOCK) {
                    cache = mc
                }
            }
            // pd is non-null only when predefined codes were built, either as a fallback or for a
            // merge. Only then is the "local_abdev_consistent" event sent.
            if (pd != null) {
                val listener = statisticsListener
                if (listener == null) {
                    BaseLog.i("PredefinedData", "r input p null")
                } else {
                    val uuid = pd.androidId
                    // The event is skipped when pd has no Android id.
                    if (!TextUtils.isEmpty(uuid)) {
                        try {
                            val sl = HashMap<String, String>(4)
                            sl["local_dev"] = uuid as String
                            val ids = JSONArray()
                            // The codes are sent as a JSON array text, for example codes 101 and
                            // 205 give "[101,205]".
                            for (e in pd.codes) {
                                ids.put(e.code)
                            }
                            sl["abcodes"] = ids.toString()
                            listener.onStaticsEvent(
                                ct, "local_abdev_consistent",
                                5,
                                3,
                                0, sl
                            )
                        } catch (e: Throwable) {
                            BaseLog.i("PredefinedData", e.toString())
                        }
                    }
                }
            }
            BaseLog.d(TAG, "loading data cost: " + (android.os.SystemClock.elapsedRealtime() - st) + "ms")
        }
        // Set on every path, so blockingGetCache stops waiting even when loading failed. Waiters
        // re-check it under LOCK, so a notify sent before they wait is not missed.
        loaded = true

        synchronized(LOCK) {
            // Only these two modes have threads waiting in blockingGetCache, so only they need the
            // notifyAll.
            if (initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_BG //
                || initMode == ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN
            ) {
                LOCK.notifyAll()
            }
        }
    }

    /**
     * A single shared write task. It is posted directly after explicit changes, and it runs at the
     * end of each JoinNotifyTask.
     */
    @JvmField
    val saveRunnable: CacheWriteTask = CacheWriteTask(this)

    /**
     * Returns the code chosen from codes, starting from defaultCode, which is also the answer for
     * an empty array, disabled testing or no store. rv is a one-slot out-parameter filled by
     * enterCodes. Of the returned flags, index 2 decides whether a JoinNotifyTask is posted.
     * Indexes 1 and 3 decide whether rv[0] is reported as newly joining and as joined this hour.
     * No task is posted when recordInput is true.
     */
    override fun enterCode(context: Context, codes: IntArray?, defaultCode: Int, recordInput: Boolean): Int {
        if (codes != null && codes.size != 0) {
            if (!AbTestStatus.isEnabled(context)) {
                BaseLog.d(TAG, "abt off")
                return defaultCode
            }
            // Starts all false, so a missing store never triggers a notification.
            var flagsReturn = BooleanArray(4)
            val rv = intArrayOf(defaultCode)
            val mc: AbCodeStore? = blockingGetCache()
            if (mc != null) {
                flagsReturn = mc.enterCodes(defaultCode, codes, rv, recordInput)
            }
            if (!recordInput && mc != null && flagsReturn[2]) {
                jobScheduler.post(
                    JoinNotifyTask(
                        context,
                        mc,
                        if (flagsReturn[1]) arrayOf(rv[0]) else null,
                        if (flagsReturn[3]) arrayOf(rv[0]) else null,
                        flagsReturn[2],
                        statisticsListener,
                        saveRunnable
                    )
                )
            }
            return rv[0]
        }
        return defaultCode
    }

    /**
     * Replaces an existing store with an empty one for the current version and queues a file
     * rewrite. It always zeroes "last_request_time" (read by getLastRequestTime) and clears
     * "ab_info".
     */
    override fun clearAbCodes(context: Context?) {
        if (context == null) {
            return
        }
        if (!AbTestStatus.isEnabled(context)) {
            BaseLog.d(TAG, "abt off")
            return
        }
        BaseLog.d(TAG, "clear ABTestingCode from SharedPreferences == ")
        if (cache != null) {
            synchronized(LOCK) {
                cache = AbCodeStore(AppUtil.getVersionName(context), 0)
            }
            jobScheduler.post(saveRunnable)
        }
        context.applicationContext
            .getSharedPreferences("sp_ab_testing", Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
            .edit().putLong("last_request_time", 0L).apply()

        // Two slots are needed because saveAbInfoParam reads index 1.
        saveAbInfoParam(context, arrayOf("", ""))
    }

    /**
     * Treats rule as a single code and asks the store about it with default 0. jl is the
     * out-parameter receiving the chosen code, and it is what gets reported. A rule of 0 or below
     * returns false without consulting the store.
     */
    override fun isInABTesting(context: Context?, rule: Int, recordInput: Boolean): Boolean {
        if (context == null) {
            BaseLog.e(TAG, "isInABTesting context == null")
            return false
        }
        if (rule > 0) {
            if (!AbTestStatus.isEnabled(context)) {
                BaseLog.d(TAG, "abt off")
                return false
            }
            val flagsReturn = booleanArrayOf(false, false, false, false)
            var flagsReturn2 = booleanArrayOf(false, false, false, false)
            val rv = intArrayOf(rule)
            val jl = intArrayOf(0)
            val mc: AbCodeStore? = blockingGetCache()
            if (mc != null) {
                flagsReturn2 = mc.enterCodes(0, rv, jl, recordInput)
            }
            // The notification always requests a local update (true). The codes it reports are
            // jl[0], chosen by the flags at indexes 1 and 3.
            if (!recordInput && mc != null && (flagsReturn[2] || flagsReturn2[2])) {
                //处理流程监控
                jobScheduler.post(
                    JoinNotifyTask(
                        context,
                        mc,
                        if (flagsReturn[1] || flagsReturn2[1]) arrayOf(jl[0]) else null,
                        if (flagsReturn[3] || flagsReturn2[3]) arrayOf(jl[0]) else null,
                        true,
                        statisticsListener,
                        saveRunnable
                    )
                )
            }
            return flagsReturn[0] || flagsReturn2[0]
        }
        return false
    }

    /**
     * Returns "" for a null context or disabled testing, and null when building JSON fails. With
     * rec set, it first marks the store used now and enabled under the store's monitor, then
     * queues a save. Types 0, 1, 2, 4, 5 and 6 give a JSON object of entries of that type plus
     * meta from AbTestConfig. Type 3 gives codeNames[3] or [2] depending on ify. Any other type
     * gives codeNames[1] or [0], so type 9 with ify false returns codeNames[0].
     */
    override fun getAbInfo(context: Context?, ify: Boolean, rec: Boolean, type: Int): String? {
        if (context == null) {
            BaseLog.e(TAG, "getABTestingCodeString context == null")
            return ""
        }
        if (!AbTestStatus.isEnabled(context)) {
            BaseLog.d(TAG, "abt off")
            return ""
        }
        val mc: AbCodeStore = blockingGetCache()
            ?: return ""
        var codes: Array<out String?>
        if (rec) {
            synchronized(mc) {
                mc.lastUpdateTime = System.currentTimeMillis()
                mc.enabled = true
            }
            codes = mc.codeNames
            jobScheduler.post(saveRunnable)
        } else {
            codes = mc.codeNames
        }
        when (type) {
            0, 1, 2, 4, 5, 6 -> {
                try {
                    val str = JSONStringer()
                    str.`object`().key("ab_codes").array()
                    if (mc.codes != null) {
                        for (i in mc.codes!!.indices) {
                            val e = mc.codes!![i]
                            // With ify set, only entries that are not active are written. Without
                            // it, every entry of the type is written.
                            if (e.type == type && (!ify || !e.isActive)) {
                                e.writeTo(str)
                            }
                        }
                    }
                    str.endArray()
                    AbTestConfig.writeMeta(mc, str)
                    str.endObject()
                    return str.toString()
                } catch (e: JSONException) {
                    BaseLog.w("AD", "", e)
                }
                return null
            }
            3 -> {
                return codes[if (ify) 3 else 2]
            }
            else -> {
                return codes[if (ify) 1 else 0]
            }
        }
    }

    /**
     * Sub-process initialization
     */
    override fun onSubProcessEnter(config: ABTestingManager.InitConfig) {
        // deal with params
        val mode: ABTestingConstants.INIT_MODES = config.initMode
        // debugEnabled is later stored as fromServerFlag. That flag gates the version-change merge
        // in loadRunnable and whether unknown keys become new entries in setIsInABTestingWithType.
        val bf: Boolean = config.debugEnabled
        val pt = config.envType
        // When true, a request broadcast goes out once the providers are registered, either
        // immediately or from the posted job.
        val refreshFirst = config.enableFlag
        val ct = config.context
        context = ct
        var stop = config.enableOnInit
        if (stop == null) {
            stop = false
        }
        isDebugModeEnabled = stop
        // A key the app does not give is empty, so the resources' keys below take its place.
        appKey = config.appKey ?: ""
        aesKey = config.channel ?: ""
        // A flags value of zero or below forces the resource fallback below.
        aesVersion = config.flags
        teemoContext = config.teemoContext
        jobScheduler = config.jobScheduler
        statisticsListener = config.staticsListener
        val res: Resources = ct.getResources()

        // 1. Deal with necessary initial info.
        if (isDebugModeEnabled) {
            // All three values are replaced together when any one is missing. For example, an app
            // key given with aesVersion 0 is also replaced by the test resource key.
            if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(aesKey)
                || aesVersion.toInt() <= 0
            ) {
                appKey = res.getString(R.string.teemo_test_app_key)
                aesKey = res.getString(R.string.teemo_test_ab_aes_key)
                aesVersion = res.getInteger(R.integer.teemo_test_ab_aes_version).toByte()
            }
        } else {
            // Same rule, using the non-test resource set.
            if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(aesKey)
                || aesVersion.toInt() <= 0
            ) {
                appKey = res.getString(R.string.teemo_app_key)
                aesKey = res.getString(R.string.teemo_ab_aes_key)
                aesVersion = res.getInteger(R.integer.teemo_ab_aes_version).toByte()
            }
        }
        BaseLog.i(
            TAG, "st ab key: %s%s", appKey,
            if (isDebugModeEnabled) " in mode t" else " in mode n"
        )

        // 1.1 Merge extra (and potential debug) params.

        val extra = config.extras
        // Extras are merged into the shared static map before the initialized check, so every call
        // adds to it.
        if (extra != null && !extra.isEmpty()) {
            AbRequestBuilder.extraParams.putAll(extra)
        }

        // 2. Check if the agent initialized.
        synchronized(ABTestingManager::class.java) {
            // Only the first caller gets past this point. Later calls stop here, after re-running
            // the assignments above.
            if (initialized) {
                return
            }
            initialized = true
        }

        // 3. Cache all necessary initial infos.
        initMode = mode
        ownCodes = config.features
        hourlyCodes = config.plugins
        fromServerFlag = bf
        AbTestScheduler.debugging = isDebugModeEnabled

        // 3.1 Custom env
        if (pt != null) {
            // Compared by identity: NORMAL sends "0" and every other type sends "1". A null type
            // leaves "p_type" untouched.
            val pType: String = if (pt === ABTestingConstants.ENV_P_TYPE.NORMAL) "0" else "1"
            AbRequestBuilder.globalParams["p_type"] = pType
        }

        // 3.2 Setup status-changed receiver.
        AbTestStatus.appKey = appKey
        // deviceId and userId are added as Teemo global parameters only when non-null.
        val uid = config.deviceId
        if (uid != null) {
            TBPSManager.addTeemoGlobalParams(teemoContext.context, "uid", uid);
        }
        val fid = config.userId
        if (fid != null) {
            TBPSManager.addTeemoGlobalParams(teemoContext.context, "firbase_id", fid);
        }

        // 4. Try loading cached AB Testing code info.
        if (initMode === ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN) {
            // With BLOCK_IN_MAIN the store is fully loaded before this method goes on. In other
            // modes, loading races with the callers below, and blockingGetCache decides whether
            // they wait.
            loadRunnable.run()
        } else {
            ThreadUtils.runOnAsyncBackgroundThread(loadRunnable)
        }

        // 5. Register network-changed receiver.
        if (config.supportSubProcess && connectivityReceiver == null) {
            // Registration is posted to the main looper, so it happens after this method returns.
            // The null check inside guards against a second post queued before the first one ran.
            Handler(
                Looper.getMainLooper()
            ).post {
                if (connectivityReceiver != null) {
                    return@post
                }
                BaseLog.d(TAG, "run: register connectivity receiver on API 24+")
                val receiver = NetworkChangeReceiver(teemoContext, jobScheduler)
                connectivityReceiver = receiver
                try {
                    ct.registerReceiver(
                        receiver,
                        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    )
                } catch (e: Exception) {
                    BaseLog.w(TAG, "unable to register network-state-changed receiver")
                }
            }
        }

        // 6. Register local broadcaster.
        val filter = IntentFilter()
        // These three actions are handled by AbTestActionReceiver and arrive through
        // LocalBroadcastManager, so only this process can send them.
        filter.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE")
        filter.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE")
        filter.addAction("com.renvozo.library.abtesting.ACTION_ABTESTING_SET_EXT")
        LocalBroadcastManager.getInstance(ct).registerReceiver(AbTestActionReceiver(), filter)
        ActivityLifecycleFactory.registerAppVisibleCallback(
            ct,
            TAG,
            AbVisibleListener(ct, teemoContext)
        )

        // 7. Create local provider.
        // 7.1 Setup status if module initialized.
        if (teemoContext != null && teemoContext.isInitialized) {
            // The same provider instance serves all five keys. When teemoContext is not yet
            // initialized, identical work is deferred to jobScheduler instead.
            val provider = AbTestProvider()
            TBPSManager.register("absdk_getAbInfo", provider);
            TBPSManager.register("absdk_enterResult", provider);
            TBPSManager.register("absdk_setIsInABTesting", provider);
            TBPSManager.register("absdk_isInABTesting", provider);
            TBPSManager.register("absdk_getLastRTime", provider);
            // Status is uploaded before any refresh broadcast is sent.
            AbTestStatus.uploadStatus(teemoContext, jobScheduler)
            if (refreshFirst) {
                LocalBroadcastManager.getInstance(ct)
                    .sendBroadcast(Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE"))
                BaseLog.d(TAG, "Request refresh ab code by network!")
            }
        } else {
            // Runs later on the job scheduler, repeating the provider registration, the status
            // upload and the optional refresh.
            jobScheduler.post(Runnable {
                val provider = AbTestProvider()
                TBPSManager.register("absdk_getAbInfo", provider)
                TBPSManager.register("absdk_enterResult", provider)
                TBPSManager.register("absdk_setIsInABTesting", provider)
                TBPSManager.register("absdk_isInABTesting", provider)
                TBPSManager.register("absdk_getLastRTime", provider)
                AbTestStatus.uploadStatus(teemoContext, jobScheduler)
                if (refreshFirst) {
                    LocalBroadcastManager.getInstance(ct)
                        .sendBroadcast(Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE"))
                    BaseLog.d(TAG, "Request refresh ab code by network!")
                }
            })
        }
    }

    /**
     * Returns true only when a request was scheduled, and always false while refresh is not
     * allowed. With bi set, the throttle is skipped and only network permission is needed.
     * Otherwise a request in progress blocks the call, and so does a call within 10000 ms of the
     * last one unless exc is set. For example, with the last call at 100000 ms and now 105000 ms,
     * exc false returns false and exc true proceeds.
     */
    override fun refreshInSubProcess(context: Context?, bi: Boolean, exc: Boolean): Boolean {
        if (context == null) {
            BaseLog.e(TAG, "requestABTestingCode context == null")
            return false
        }
        if (!ABTestingManager.isRefreshAllowed(teemoContext)) {
            return false
        }
        if (bi) {
            if (!AndPermissionClient.allowRequestWithNetwork(
                    teemoContext,
                    TAG
                )
            ) {
                return false
            }
            requestCodesFromNetwork(context.applicationContext, 1)
        } else {
            // 如果请求正在进行中(此次请求为轮询请求)，则放弃本次请求
            // 如果上次请求距离当前时间间隔小于(10秒)，则放弃本次请求
            if ((requestInProgress != null && requestInProgress!!) ||
                !exc && System.currentTimeMillis() - lastRequestTime < 10000
            ) {
                return false
            } else {
                // Stamped before the permission check, so a first attempt that is denied still
                // starts the 10-second window.
                lastRequestTime = System.currentTimeMillis()
            }

            // Null means no request was ever attempted. Only that first attempt needs network
            // permission, and it leaves the state as false rather than null.
            if (requestInProgress == null) {
                requestInProgress = false
                // By default, first app start-up caused request is not executed until network-connection occurs.
                if (!AndPermissionClient.allowRequestWithNetwork(
                        teemoContext,
                        TAG
                    )
                ) {
                    BaseLog.d(TAG, "requestABTestingCode: no connection & first startup")
                    return false
                }
            }
            requestCodesFromNetwork(context, 1)
        }
        return true
    }

    /**
     * Uses type 3 for entries created from unknown keys.
     */
    override fun setIsInABTesting(context: Context, array: SparseBooleanArray?) {
        setIsInABTestingWithType(context, array, 3)
    }

    /**
     * Marks the true keys of a as joined. Existing inactive entries get their count increased, and
     * unknown keys become new entries of the given type when fromServerFlag is set. All of this
     * runs under the store's monitor. For example, with codes [10, 20] where 10 is inactive at
     * count 0, and a = {10:true, 30:true, 40:false}, entry 10 goes to count 1, and 30 is appended,
     * giving codes [10, 20, 30] and startCodes [10, 30]. Key 40 is ignored.
     */
    override fun setIsInABTestingWithType(context: Context, a: SparseBooleanArray?, type: Int) {
        if (!AbTestStatus.isEnabled(context)) {
            BaseLog.d(TAG, "abt off")
            return
        }
        val startCodes: java.util.ArrayList<Int> = java.util.ArrayList<Int>()
        val startCodesThisHour: java.util.ArrayList<Int> = java.util.ArrayList<Int>()
        val mc: AbCodeStore? = blockingGetCache()
        if (mc != null) {
            var a: SparseBooleanArray? = a
            var joinedCodes = 0
            var updateLocal = false
            synchronized(mc) {
                // Nothing happens when the store has no codes or a is empty, and updateLocal then
                // stays false.
                if (mc!!.codes != null && a!!.size() > 0) {
                    joinedCodes = mc!!.codes!!.size
                    // An expired store is reset and a save is requested. A live one is marked used
                    // now.
                    if (mc!!.isExpired) {
                        mc!!.reset()
                        updateLocal = true
                    } else {
                        mc.lastUpdateTime = System.currentTimeMillis()
                        mc.enabled = true
                    }

                    // clone because we are gonna modify that.
                    a = try {
                        a!!.clone()
                    } catch (e: Throwable) {
                        val tmp = SparseBooleanArray(a!!.size())
                        for (i in 0 until a!!.size()) {
                            val key = a!!.keyAt(i)
                            tmp.put(key, a!![key])
                        }
                        tmp
                    }
                    if (joinedCodes > 0) {
                        for (i in 0 until joinedCodes) {
                            val e: AbCodeEntry = mc!!.codes!![i]
                            val key = e.code
                            // Missing keys read as false. Active entries are left alone and their
                            // key stays in a.
                            if (a!![key] && !e.isActive) {
                                e.count++
                                updateLocal = true
                                // A count of exactly 1 marks the first join, so only that key is
                                // reported as newly joining.
                                if (e.count == 1) {
                                    startCodes.add(key)
                                }
                                if (e.needsRefresh()) {
                                    startCodesThisHour.add(key)
                                }
                                a!!.delete(key)
                            }
                        }
                    }
                    // keys not found locally are added as new codes
                    if (a!!.size() > 0 && fromServerFlag) {
                        // Unknown keys become new entries only when predefined codes are mixed
                        // with the server's. Each new entry starts with count 1.
                        val newCodes = arrayOfNulls<AbCodeEntry>(a!!.size())
                        // newCodes is sized for all remaining keys, but false keys are skipped.
                        // Only the first newCodesCount slots are filled and copied.
                        var newCodesCount = 0
                        for (i in 0 until a!!.size()) {
                            val key = a!!.keyAt(i)
                            if (!a!![key]) {
                                continue
                            }

                            val e = AbCodeEntry(key, 0, 1, type).apply {
                                count = 1
                            }
                            startCodes.add(key)
                            if (e.needsRefresh()) {
                                startCodesThisHour.add(key)
                            }
                            newCodes[newCodesCount++] = e
                            updateLocal = true
                        }
                        if (newCodesCount > 0) {
                            // Existing entries keep their order and the new ones are appended
                            // after them.
                            val allCodes = arrayOfNulls<AbCodeEntry>(newCodesCount + joinedCodes)
                            if (joinedCodes > 0) {
                                System.arraycopy(mc!!.codes, 0, allCodes, 0, joinedCodes)
                            }
                            System.arraycopy(newCodes, 0, allCodes, joinedCodes, newCodesCount)
                            mc!!.codes = allCodes
                        }
                    }
                }
            }
            // No task is posted when nothing changed. Otherwise the task publishes "ab_info",
            // reports the collected codes and saves the store.
            if (updateLocal) {
                //处理流程监控
                jobScheduler.post(
                    JoinNotifyTask(
                        context,
                        mc,
                        startCodes.toTypedArray(),
                        startCodesThisHour.toTypedArray(),
                        true,
                        statisticsListener,
                        saveRunnable
                    )
                )
            }
        }
    }

    /**
     * Reads the value clearAbCodes sets to 0, with 0 as the default, from the multi-process
     * preferences file "sp_ab_testing".
     */
    override fun getLastRequestTime(context: Context): Long {
        return context.getApplicationContext().getSharedPreferences(
            "sp_ab_testing",
            Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
        )
            .getLong("last_request_time", 0)
    }

    /**
     * A null map returns before anything is merged or refreshed. Otherwise the entries go into the
     * extra request parameters, and a refresh is forced with exc set, which skips the 10-second
     * window but not the in-progress check.
     */
    override fun setDebugInfo(map: HashMap<String?, String?>?) {
        val globalParams = AbRequestBuilder.globalParams
        AbRequestBuilder.extraParams.putAll(map ?: return)
        refreshInSubProcess(context, false, true)
    }

    /**
     * Requests AB testing codes from the server.
     */
    fun requestCodesFromNetwork(context: Context, callCount: Int) {
        // A negative callCount clears requestInProgress and schedules nothing. Any other value
        // marks a request in progress and hands the count to AbTestResponseCallback along with the
        // request.
        if (callCount < 0) {
            requestInProgress = false
            return
        }

        requestInProgress = true
        AbTestScheduler.scheduleRequest(
            teemoContext, jobScheduler,
            AbRequestBuilder(appKey, aesKey, aesVersion),
            AbTestResponseCallback(this, callCount, context)
        )
    }

    /**
     * Returns the store without waiting once it is loaded, and null before initialization.
     * Otherwise it waits on LOCK only in BLOCK_IN_BG on a worker thread or BLOCK_IN_MAIN on the
     * main thread. Every other caller gets the current cache, which can still be null. The wait
     * has no timeout. After an interrupt it logs and returns whatever cache holds.
     */
    fun blockingGetCache(): AbCodeStore? {
        // Wait only when in BLOCK MODE
        if (loaded) {
            return cache
        }
        if (!initialized) {
            BaseLog.e(TAG, "ABSDK is not initialized")
            return null
        }
        val onWorkerThread = !ThreadUtils.isOnMainThread()
        if (initMode === ABTestingConstants.INIT_MODES.BLOCK_IN_BG && onWorkerThread //
            || initMode === ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN && !onWorkerThread
        ) {
            synchronized(LOCK) {
                // Re-checked under LOCK because loadRunnable sets loaded outside the lock. A
                // notify sent between the first check and this one would otherwise be missed.
                if (loaded) {
                    return cache
                }
                try {
                    LOCK.wait()
                } catch (e: InterruptedException) {
                    BaseLog.e(TAG, "" + e)
                }
            }
        }
        return cache
    }

    /**
     * 任务，用于:
     * 1.更新本地方案缓存
     * 2.发送流程监控（最近一次加入的实验码）
     */
    class JoinNotifyTask(
        val context: Context,
        val agentData: AbCodeStore,
        /**
         * 新加入的/已加入的实验码数组
         * 如果为空则表示实验数组没有变化
         */
        val joiningCodes: Array<Int>?,
        val joinedThisHour: Array<Int>?,
        val updateLocal: Boolean,
        val listener: StaticsEventListener?,
        callback: CacheWriteTask?
    ) : Runnable {
        /**
         * Kept only as a Runnable, and run last, after the statistics are sent.
         */
        val callback: Runnable? = callback
        /**
         * Captured when the task is built, that is when it is posted, not when it runs. It is
         * passed with each statistics event.
         */
        val requestTime: Long = System.currentTimeMillis()
        /**
         * Reads codeNames when it runs, so changes made after posting are included. "ab_info" is
         * published only when updateLocal is set. Newly joining codes are sent with the flag true,
         * codes joined this hour with false, and then the save callback runs.
         */
        override fun run() {
            val names = agentData.codeNames
            if (updateLocal) {
                saveAbInfoParam(context, names)
            }
            if (joiningCodes != null) {
                for (i in joiningCodes.indices) {
                    BaseLog.d(TAG, "====== new joining: " + joiningCodes.get(i))
                    sendAbTestingStatistics(
                        listener, context,
                        joiningCodes.get(i), true, requestTime
                    )
                }
            }
            if (joinedThisHour != null) {
                for (i in joinedThisHour.indices) {
                    BaseLog.d(TAG, "====== new joining in this hour: " + joinedThisHour.get(i))
                    sendAbTestingStatistics(
                        listener,
                        context,
                        joinedThisHour.get(i),
                        false,
                        requestTime
                    )
                }
            }
            if (callback != null) {
                callback.run()
            }
        }
    }

    /**
     * 任务，用于写ab磁盘缓存
     */
    class CacheWriteTask(shell: AbTestingMainAgent) : Runnable {
        /**
         * The agent whose context, teemoContext and store this task writes.
         */
        private val host: AbTestingMainAgent

        /**
         * Skips writing while A/B testing is disabled. The fallback context can be null, and that
         * case only logs.
         */
        override fun run() {
            val ct = this.host.context ?: this.host.teemoContext.context

            if (!AbTestStatus.isEnabled(ct)) {
                BaseLog.d(TAG, "ABTesting off")
                return
            }

            // Can block on LOCK when this runs on a thread that blockingGetCache makes wait for
            // the first load.
            val mc: AbCodeStore? = this.host.blockingGetCache()
            if (mc != null && ct != null) {
                val f = ct.getFileStreamPath(Constants.uData.absd)
                if (f != null) {
                    var out: ByteArray? = null
                    // Slot 0 of codeNames is JSON text. It is parsed and converted with
                    // JSONStreamer into the bytes loadRunnable reads back. When the slot is null
                    // or parsing fails, out stays null and writeBytes receives null.
                    val sd = mc.codeNames.get(0)
                    if (sd != null) {
                        try {
                            out = JSONStreamer.convertJSONObject(JSONObject(sd))
                        } catch (tr: Throwable) {
                            BaseLog.e("SD", tr.toString())
                        }
                    }
                    ByteFiles.writeBytes(f, out)
                } else {
                    BaseLog.w(TAG, "w f is null")
                }
            } else {
                BaseLog.w(TAG, "w f ct or sd is null")
            }
        }

        init {
            this.host = shell
        }
    }

    companion object {
        private const val TAG = "ABTestingMainAgent"

        /**
         * Guards replacement of cache, the wait/notify handshake between loadRunnable and
         * blockingGetCache, and every "ab_info" update.
         */
        @JvmField
        val LOCK = Object()

        /**
         * Publishes only index 1 of codes, so every caller must pass at least two elements.
         */
        @JvmStatic
        fun saveAbInfoParam(context: Context, codes: Array<out String?>) {
            synchronized(LOCK) {
                TBPSManager.addTeemoGlobalParams(context, "ab_info", codes.get(1));
            }
        }
    }
}
