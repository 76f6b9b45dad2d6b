/*
 * Serves gid requests in the same process by forwarding each call to GidHelper with the builder's
 * config and one shared BroadcastGidCallback. Construction reads the credentials and registers
 * trackers, a visibility observer and the handlers behind the provider keys. Unless the config is
 * a TeemoConfig, it also starts fetching a gid. A forced refresh works in two steps:
 * addGidChangedCallback queues callers under a lock and lets only the first post a GidRefreshTask.
 * That task ends by calling notifyGidChanged, which empties the queue and closes the refresh so
 * the next caller can start another.
 */
package com.bradalin.dart

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.Application
import android.content.Context
import android.content.Intent
import com.renvozo.library.analytics.base.R
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.content.TeemoConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.StringUtil
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import com.renvozo.library.analytics.gid.GidServerBuilder
import com.renvozo.library.analytics.gid.core.GidApi
import com.renvozo.library.analytics.gid.core.GidHelper
import org.json.JSONObject

class GidManager(builder: GidServerBuilder) : GidClient {
    /**
     * May be null; most methods hand it to GidHelper unchecked, while addGidChangedCallback and
     * getRelatedInfo test it first.
     */
    val config = builder.coreConfig
    /**
     * Handed to every GidHelper call here and, for forced refreshes, to GidRefreshTask, so each
     * change it sees reaches the broadcast and the builder's callback.
     */
    val changedCallback = BroadcastGidCallback(builder.application, builder.gidChangedCallback)

    /**
     * Stays an empty string when neither the builder nor the resources supply a key.
     */
    override var appKey: String = ""
        private set
    override var rsaKey: String = ""
        private set
    override var encryptVersion: Short = 0
        private set

    /**
     * Callers waiting for the running forced refresh; read and written only while holding lock,
     * and null entries are allowed and skipped on delivery.
     */
    private val pendingCallbacks = ArrayList<Gid.GidChangedCallback?>()
    private val lock = Any()

    init {
        builder.baseModuleLogConsoleLevel?.level?.let {
            BaseLog.setLevel(it)
        }
        appKey = builder.appKey ?: ""
        rsaKey = builder.rsaKey ?: ""
        encryptVersion = builder.encryptVersion
        // If any one value is missing, all three are overwritten from resources, including those
        // the builder did give; for example appKey "a" with a null rsaKey ends with both read from
        // resources.
        if (appKey.isEmpty() || rsaKey.isEmpty() || encryptVersion <= 0) {
            BaseLog.d("GS", "auto read")
            try {
                builder.application.resources.apply {
                    // A null config or null flag counts as false and selects the production
                    // resources.
                    if (config?.isTestEnvironment == true) {
                        appKey = getString(R.string.teemo_test_app_key)
                        rsaKey = getString(R.string.teemo_test_rsa_key)
                        encryptVersion = getInteger(R.integer.teemo_test_et_version).toShort()
                    } else {
                        appKey = getString(R.string.teemo_app_key)
                        rsaKey = getString(R.string.teemo_rsa_key)
                        encryptVersion = getInteger(R.integer.teemo_et_version).toShort()
                    }
                }
            } catch (t: Throwable) {
                // Values assigned before the failing read are kept, so a missing rsa resource can
                // leave appKey from resources and rsaKey from the builder.
                BaseLog.w("GS", "read rs fail: $t")
            }
        }

        builder.eventTrackers.forEach { (name, tracker) ->
            GidHelper.registerTracker(name, tracker)
        }
        ActivityLifecycleFactory.registerAppVisibleCallback(builder.application, "GS", GidVisibilityObserver(builder.application, this))
        // One GcppProvider serves all four keys, which are the same keys ProviderGidClient calls.
        GcppProvider(builder.application, this).let {
            TBPSManager.register("gcpp_get", it)
            TBPSManager.register("gcpp_getst", it)
            TBPSManager.register("gcpp_getto", it)
            TBPSManager.register("gcpp_getgr", it)
        }

        // The when has no else branch, so a config with the network switch or gid privacy control
        // off starts nothing here.
        if (config !is TeemoConfig) {
            BaseLog.d("GS", "single start")
            when {
                config == null -> {
                    BaseLog.d("GS", "ss f gc=$config")
                }
                config.isSwitchOn(Switcher.NETWORK)
                        && config.isPrivacyControlOn(PrivacyControl.C_GID) -> {
                    // A non-forced refresh followed by a request that does not wait (sync false,
                    // waitMillis 0).
                    refreshGid(false)
                    requestGid(config.context, false, false, 0)
                }
            }
        }
    }

    override fun setCustomId(id: String?) {
        GidHelper.gid = id
    }

    override fun setSessionId(sessionId: String?) {
        GidHelper.reportDebugEvent(sessionId ?: return)
    }

    override fun clearGid() {
        GidHelper.prefetchGidExtend(config)
    }

    override fun getGidStatus(): Int {
        return GidHelper.getGidInfo(config, changedCallback, true).status
    }

    override fun reset() {
        GidHelper.clearGidInfoCache()
    }

    fun notifyGidChanged(model: Gid.GidModel?) {
        // Taking and clearing the queue and finishing the refresh under one lock ensures any
        // caller arriving afterwards finds no refresh running and starts a new one instead of
        // waiting on a drained list.
        val callbacks = synchronized(lock) {
            pendingCallbacks.toList().also {
                pendingCallbacks.clear()
                GidHelper.finishForceRefresh()
            }
        }
        BaseLog.d("GS", "fr: c, ng=${model?.id?.take(10)}..., cb=${callbacks.size}")
        // Run outside the lock so a slow callback does not block callers queuing for the next
        // refresh.
        callbacks.forEach { it?.onGidChanged(model) }
    }

    override val gidProvider: Gid.GidProvider?
        get() = GidHelper.gidProvider

    override fun refreshGid(forceRefresh: Boolean) {
        GidHelper.refreshGid(config, changedCallback, forceRefresh)
    }

    override fun getCachedGid(): String {
        // With a null config this test is false, since null is not equal to false, and the code
        // goes straight to getGidInfo; a null or empty file value also falls through.
        if (config?.storageManager?.isInitialized == false) {
            GidHelper.readCachedGid(config.context)?.takeIf { it.isNotEmpty() }?.let {
                return it
            }
        }
        return GidHelper.getGidInfo(config, changedCallback, true).id ?: ""
    }

    override fun getGid(sync: Boolean, refresh: Boolean, waitMillis: Long): String =
        GidHelper.fetchGid(config, sync, refresh, changedCallback, waitMillis)

    override fun requestGid(context: Context, forceRefresh: Boolean, sync: Boolean, waitMillis: Long): String =
        GidHelper.fetchGidWithContext(context, config, changedCallback, forceRefresh, sync, waitMillis)

    override fun queryBaseResult(key: String?, params: JSONObject?) = GidHelper.setGidExtend(config, key, params)

    override fun postEvent(eventName: String?, params: JSONObject?) {
        GidHelper.requestGidExtendAsync(config, eventName ?: return, params ?: return)
    }

    /**
     * Null keys are dropped before forwarding, so ("a", null, "b") reaches GidHelper as ("a",
     * "b").
     */
    override fun queryExtendGid(refresh: Boolean, mode: Int, vararg keys: String?) =
        GidHelper.queryGidExtend(config, refresh, mode, *keys.filterNotNull().toTypedArray())

    /**
     * A null result from GidApi becomes an empty GidRelatedInfo, so this never returns null
     * although the interface allows it.
     */
    override fun getRelatedInfo(): GidRelatedInfo =
        if (config == null) GidRelatedInfo() else GidApi.getGidRelatedInfo(config) ?: GidRelatedInfo()

    override fun addGidChangedCallback(callback: Gid.GidChangedCallback?, forceRefresh: Boolean) {
        // With no config the callback gets null at once and is never queued.
        if (config == null) {
            BaseLog.w("GS", "fr f: gc is null")
            callback?.onGidChanged(null)
            return
        }

        // Only the first caller starts a refresh; later callers are queued for its result.
        synchronized(lock) {
            // The callback is queued before the start attempt, so if a refresh is already running
            // it gets that refresh's result.
            pendingCallbacks += callback
            if (!GidHelper.tryStartForceRefresh()) {
                BaseLog.d("GS", "fr: a in progress, c q")
                return
            }
        }
        // Posted after the lock is released; GidRefreshTask calls notifyGidChanged both on success
        // and when it catches an error.
        DefaultJobEngine.scheduler().post(GidRefreshTask(this, forceRefresh))
    }

    // Asks AB testing to refresh its code whenever the gid or its status changes.
    class BroadcastGidCallback(
        private val application: Application,
        private val callback: Gid.GidChangedCallback?,
    ) : Gid.GidChangedCallback {
        /**
         * Starting from null and 0 means a first model with a null id and status 0, or a null
         * model, counts as unchanged and is neither broadcast nor forwarded.
         */
        private var lastId: String? = null
        private var lastStatus = 0

        override fun onGidChanged(model: Gid.GidModel?) {
            val id = model?.id
            val status = model?.status ?: 0
            // The builder's callback is reached only through this check, so it too hears only real
            // changes of id or status.
            if (!StringUtil.equal(lastId, id) || lastStatus != status) {
                LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE").apply {
                    putExtra("REQUEST_PARAM_FORCE", true)
                })
                lastId = id
                lastStatus = status
                callback?.onGidChanged(model)
            }
        }
    }

    // Forwards only the first change notification.
    class OnceGidCallback(
        private val delegate: BroadcastGidCallback?,
        private val modelCallback: (Gid.GidModel?) -> Unit,
    ) : Gid.GidChangedCallback {
        /**
         * After the first call every later one is logged and dropped; delegate is null when
         * GidRefreshTask runs without forceRefresh, and then only modelCallback runs.
         */
        @Volatile
        private var notified = false
        override fun onGidChanged(model: Gid.GidModel?) {
            if (notified) {
                BaseLog.d("GS", "fr: a notified, skip")
                return
            }

            notified = true
            delegate?.onGidChanged(model)
            modelCallback(model)
        }

    }
}
