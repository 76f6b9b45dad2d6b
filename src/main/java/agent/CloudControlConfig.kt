/*
 * Holds the process-wide analytics configuration as a singleton that the SDK reads through
 * TeemoConfig and HttpAnalytics. It keeps the credentials, the test, base and main-process flags,
 * the privacy flags and a JSON cache of feature switches. Callers set application, storageManager
 * and any credentials first, then call startInitialization. That call fills blank credentials from
 * resources, starts storage and loads the persisted switcher JSON into switcherCache. Until inited
 * is set and the storage manager reports ready, isInitialized is false and getGidProvider returns
 * null. The object's own monitor guards inited and switcherCache, and SwitcherUpdateTask locks the
 * same object.
 */
package agent

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import com.renvozo.library.analytics.base.R
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.contract.Mdid
import com.renvozo.library.analytics.base.content.TeemoConfig
import com.renvozo.library.analytics.base.network.HttpAnalytics
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.observer.SubjectDelegate
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.datafinder.log.DataFinderLog
import org.json.JSONObject
import java.util.HashSet

object CloudControlConfig : TeemoConfig, HttpAnalytics {


    /**
     * Must be set before startInitialization, which dereferences it with !!; it is also the
     * Context that getContext returns.
     */
    var application: Application? = null
    var testMode = false
    var encryptVersionOverride: Int? = null
    /**
     * One flag per PrivacyControl value, indexed by ordinal, so every control reads as off until a
     * caller sets its slot.
     */
    var privacyControlArray: BooleanArray =
        BooleanArray(PrivacyControl.values().size)
    var inEu = false
    var gdprConsent = false
    var baseMode = false
    var mainProcess = true
    /**
     * These four credentials are filled from resources in startInitialization only when one of
     * them is blank or encryptVersion is zero or negative.
     */
    @JvmField
    var appKey: String = ""
    @JvmField
    var appPassword: String = ""
    @JvmField
    var rsaKey: String = ""
    @JvmField
    var encryptVersion: Short = 0
    @JvmField
    var storageManager: StorageManager? = null
    /**
     * The reference is replaced in startInitialization and the JSON is mutated in
     * SwitcherUpdateTask, both under this object's lock; volatile lets unlocked readers such as
     * isSwitchOn see a replaced reference.
     */
    @Volatile
    var switcherCache: JsonUtil.JsonIgnoreErrorWrapper = JsonUtil.with(JSONObject())

    val eventObservers: EventObserverDelegate =
        EventObserverDelegate()
    val processDelegate: EventTrackerImpl =
        EventTrackerImpl()
    /**
     * Initial capacity of 2, sized for a small number of observers.
     */
    val processObservers: MutableSet<ProcessObserver> =
        HashSet(2)
    val observerList: ObserverList = ObserverList()
    /**
     * Set only at the end of startInitialization, inside the same lock that isInitialized takes.
     */
    @Volatile
    var inited = false

    override fun getAppKey(): String = appKey

    override fun getRsaKey(): String = rsaKey

    override fun getContext(): Context? = application

    override fun getGidChangedCallback(): Gid.GidChangedCallback? = null

    override fun getGidProvider(): Gid.GidProvider? {
        // No provider is handed out before initialization, so callers get null rather than a
        // half-ready id source.
        if (!isInitialized()) return null
        val gid =
            if (FakerGidProvider.context != null) {
                try {
                    GidServer.getGid(application)
                } catch (e: Throwable) {
                    FakerGidProvider.fallbackGid
                }
            } else {
                FakerGidProvider.fallbackGid
            }
        // The fetched id is used only to test for emptiness: a non-empty id returns
        // FakerGidProvider itself, and an empty one returns null.
        return if (TextUtils.isEmpty(gid)) {
            null
        } else {
            FakerGidProvider
        }
    }

    override fun getMdidChangedCallback(): Mdid.MdidChangedCallback? = null

    override fun getUploadDataUrl(): String =
        if (testMode) Constants.uData.tDfPlainUrl else Constants.uData.dfPlainUrl

    override fun getSchemaVersion(): Int = Constants.uData.dfsv

    override fun getAppPassword(): String = appPassword

    override fun getSDKVersionName(): String = "1.9.3"

    override fun getSDKVersionCode(): Int = 10905

    override fun getSDKName(): String = "mtdf"

    override fun getEncryptVersion(): Short = encryptVersion

    override fun getStorageManager(): StorageManager? = storageManager

    override fun startInitialization() {
        // Throws if application was not set first.
        val resources: Resources =
            application!!.resources
        if (testMode) {
            // The fallback is all-or-nothing: one blank value, for example an empty rsaKey,
            // replaces all four credentials with the test set or the normal set.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
                appKey = resources.getString(R.string.teemo_test_app_key)
                appPassword =
                    resources.getString(R.string.teemo_test_app_password)
                rsaKey = resources.getString(R.string.teemo_test_rsa_key)
                encryptVersion =
                    resources.getInteger(R.integer.teemo_test_et_version)
                        .toShort()
            }
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
            appKey = resources.getString(R.string.teemo_app_key)
            appPassword = resources.getString(R.string.teemo_app_password)
            rsaKey = resources.getString(R.string.teemo_rsa_key)
            encryptVersion =
                resources.getInteger(R.integer.teemo_et_version).toShort()
        }
        val modeStr = if (testMode) " in mode t" else " in mode n"
        DataFinderLog.i(
            "DataFinderContext",
            "Start with AppKey: %s%s",
            appKey,
            modeStr
        )


        // Storage is started before the switcher JSON is read from it.
        storageManager?.startInitialization()

        synchronized(this) {
            val switcherString =
                storageManager?.get(Persistence.PERMISSION_SWITCHER)
            // On first run nothing is stored, so the current in-memory cache is written out as the
            // starting value.
            if (switcherString == null || TextUtils.isEmpty(switcherString)) {
                storageManager?.put(
                    Persistence.PERMISSION_SWITCHER,
                    switcherCache.toString()
                )
            } else {
                // The previous in-memory cache is kept to compare against, and the stored JSON
                // becomes the live cache.
                val oldPermission = switcherCache
                val switcherJson = JsonUtil.with(switcherString)
                switcherCache = switcherJson
                //升级静默合并
                var changed = false
                // Only the NETWORK switch is compared, so differences in other keys never trigger
                // a rewrite.
                for (switcher in arrayOf(Switcher.NETWORK)) {
                    val name = switcher.getName()
                    val cloud = switcherJson.getBoolean(name, false)
                    val local = oldPermission.getBoolean(name, false)
                    // switcherJson already holds the stored value when the key exists, so this put
                    // mainly writes an explicit false when the key is missing; either way a
                    // difference marks the JSON for rewriting.
                    if (local != cloud) {
                        switcherJson.put(name, cloud)
                        changed = true
                    }
                }
                //数据变更了，重写下

                if (changed) {
                    storageManager?.put(
                        Persistence.PERMISSION_SWITCHER,
                        switcherJson.toString()
                    )
                }
            }

            // Set last, so isInitialized cannot report true while credentials or switchers are
            // still being loaded.
            inited = true
        }
    }

    override fun isInitialized(): Boolean =
        synchronized(this) {
            // Requires both this flag and a non-null, initialized storage manager; a missing
            // storageManager keeps this false forever.
            inited && storageManager != null && storageManager!!.isInitialized()
        }

    override fun isTestEnvironment(): Boolean = testMode

    override fun isBaseMode(): Boolean = baseMode

    override fun isInMainProcess(): Boolean = mainProcess

    /**
     * A null control is off; in base mode only C_GID consults its array slot and every other
     * control is off.
     */
    override fun isPrivacyControlOn(privacyControl: PrivacyControl?): Boolean {
        return if (privacyControl == null) false
        else if (this.baseMode) {
            when (privacyControl) {
                PrivacyControl.C_GID -> {

                    privacyControlArray[privacyControl.ordinal]
                }

                else -> false
            }
        } else {
            privacyControlArray[privacyControl.ordinal]
        }
    }

    override fun isInGDPR(): Boolean {
        // True only when the device is flagged as in the EU and consent has been given.
        return inEu && gdprConsent
    }

    override fun isSwitchOn(switcher: Switcher?): Boolean {
        if (switcher == null) {
            return false
        }
        // Looks up the key by toString(), and a missing key counts as off.
        return switcherCache.getBoolean(switcher.toString(), false)
    }

    override fun onDeviceShortRefreshCallback() {

    }

    override fun analyticsHttp(
        costTime: Long,
        httpResponse: NetworkClient.HttpResponse
    ) {
        // Only logs the timing and response; nothing is recorded or returned.
        DataFinderLog.i(
            "DataFinderContext",
            "cost time=$costTime, response=$httpResponse"
        )
    }

    /**
     * Adds nothing to SubjectDelegate and only fixes its observer type to EventAddedObserver.
     */
    class EventObserverDelegate :
        SubjectDelegate<EventAddedObserver>()
}
