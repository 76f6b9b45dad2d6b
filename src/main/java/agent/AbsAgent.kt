/*
 * Sets up the data-finder agent from an MTDataFinderConfig. The base-class init copies config
 * values into the shared CloudControlConfig object and decides GDPR consent from the SIM country
 * or the system locale. It then builds the storage manager, starts a background init thread and
 * registers lifecycle callbacks. Subclasses supply the abstract hooks, and applyConfig is called
 * from init. The setters for uid, ads, channel and ab info write global params through
 * DataFinderStoreManager once the application context is stored.
 */
package agent

import android.content.Context
import android.os.LocaleList
import android.telephony.TelephonyManager
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.job.InitializerJob
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.db.DataFinderStoreManager
import com.renvozo.library.datafinder.log.DataFinderLog
import com.renvozo.library.gdprsdk.GDPRManager
import java.util.Locale

abstract class AbsAgent(config: MTDataFinderConfig) {

    init {
        DataFinderLog.level = config.logConsoleLevel.level
        config.baseModuleLogConsoleLevel?.let {
            BaseLog.setLevel(it.level)
        }

        // Called from the base-class init, so an override runs before any subclass property
        // initializers and must not depend on subclass state.
        applyConfig(config)

        CloudControlConfig.application = config.application
        CloudControlConfig.testMode = config.inTest
        CloudControlConfig.encryptVersionOverride = config.testAssistValue
        CloudControlConfig.inEu = config.useGDPR

        // GDPR detection only runs when GDPR is on, base mode is off and the NETWORK switcher
        // default is explicitly true. A missing entry counts as off here, though the switcher
        // cache below treats the same missing entry as true.
        if (config.useGDPR && !config.isBaseMode && config.switcherDefaultValues[Switcher.NETWORK] == true) {
            val context: Context? = CloudControlConfig.application
            // 先按 SIM 卡的移动国家码判断，无法判断时再按系统语言的国家判断。
            val state = run {
                // A null context, a missing TelephonyManager or a SIM that is not ready ends as
                // UNAVAILABLE. A thrown exception leaves simOperator null, which also yields
                // UNAVAILABLE.
                val simOperator: String? = try {
                    val telephonyManager =
                        context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (telephonyManager == null || telephonyManager.simState != TelephonyManager.SIM_STATE_READY) {
                        return@run GDPRManager.GDPR_STATE.UNAVAILABLE
                    }
                    telephonyManager.simOperator
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (simOperator != null && simOperator.length >= 3) {
                    // The first three digits are the mobile country code: "46001" gives 460, which
                    // is looked up in gdprMobileCountryCodes. A non-numeric prefix falls to 0 and
                    // so gives UNAVAILABLE.
                    val mcc = try {
                        simOperator.substring(0, 3).toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when {
                        mcc < 1 -> GDPRManager.GDPR_STATE.UNAVAILABLE
                        GDPRManager.gdprMobileCountryCodes.contains(mcc) -> GDPRManager.GDPR_STATE.IN_GDPR
                        else -> GDPRManager.GDPR_STATE.NOT_IN_GDPR
                    }
                } else {
                    GDPRManager.GDPR_STATE.UNAVAILABLE
                }
            }
            CloudControlConfig.gdprConsent = if (state != GDPRManager.GDPR_STATE.UNAVAILABLE) {
                state == GDPRManager.GDPR_STATE.IN_GDPR
            } else {
                // As a fallback, only the country of the first locale in the default LocaleList is
                // checked against gdprCountryCodes.
                val locale: Locale = LocaleList.getDefault().get(0)
                GDPRManager.gdprCountryCodes.contains(locale.country)
            }
        } else {
            CloudControlConfig.gdprConsent = false
        }

        CloudControlConfig.mainProcess = config.inMainProcess
        CloudControlConfig.appKey = config.appKey
        CloudControlConfig.appPassword = config.appPassword
        CloudControlConfig.rsaKey = config.rsaKey
        CloudControlConfig.encryptVersion = config.encryptVersion
        CloudControlConfig.testMode = config.inTest

        // Built after application, testMode and appKey are assigned, since it is constructed from
        // those CloudControlConfig fields.
        CloudControlConfig.storageManager = StorageManager(
            CloudControlConfig.application,
            CloudControlConfig.testMode,
            CloudControlConfig.appKey, "mtdf"
        ).apply {
            setCloseCommonWrite(config.isCloseCommonFileStorageWrite)
        }
        CloudControlConfig.baseMode = config.isBaseMode
        if (config.privacyControls != null) {
            // Copied so later edits to the config's array do not change the stored controls.
            CloudControlConfig.privacyControlArray =
                config.privacyControls.copyOf()
        } else {
            // One flag per PrivacyControl value, filled with the defaults.
            CloudControlConfig.privacyControlArray = BooleanArray(PrivacyControl.values().size)
            PrivacyControl.setDefaultPrivacyControls(CloudControlConfig.privacyControlArray)
        }
        CloudControlConfig.switcherCache.put(
            Switcher.NETWORK.getName(),
            config.switcherDefaultValues[Switcher.NETWORK] ?: true
        )

        // Started only after every shared field above is set; Thread.start makes those earlier
        // writes visible to the new thread.
        val task: Runnable = AgentInitTask(config, this)
        Thread(InitializerJob(CloudControlConfig, task), "MTDF-init").start()

        ActivityLifecycleFactory.setupActivityLifecycle(config.application, "mtdf", ActivityLifecycleLogger())
    }

    abstract fun configure(first: Int, second: Int)

    abstract fun applyConfig(config: MTDataFinderConfig)

    abstract fun onInitialized()

    abstract fun setPrivacyAgreed(agreed: Boolean)

    open fun setEnabled(enabled: Boolean) {
        val controlConfig = CloudControlConfig
    }

    abstract fun setSwitcher(switcher: Switcher, on: Boolean)

    abstract fun setDeviceId(id: String)

    abstract fun setBaseMode(baseMode: Boolean)

    /**
     * Each global-param setter logs and drops the value if no application context has been stored
     * yet. Otherwise it writes the value, which may be null, under its own key.
     */
    open fun setUid(uid: String?) {
        val context = CloudControlConfig.application
        if (context == null) {
            DataFinderLog.e("AbsAgent", "ctx not ready!")
            return
        }
        DataFinderStoreManager.addGlobalParam(context, "uid", uid)
    }

    open fun setAdsInfo(id: String?) {
        val context = CloudControlConfig.application
        if (context == null) {
            DataFinderLog.e("AbsAgent", "ctx not ready!")
            return
        }
        DataFinderStoreManager.addGlobalParam(context, "ads", id)
    }

    open fun setChannel(channel: String?) {
        val application = CloudControlConfig.application
        if (application == null) {
            DataFinderLog.e("AbsAgent", "ctx not ready!")
            return
        }
        DataFinderStoreManager.addGlobalParam(application, "channel", channel)
    }

    open fun setAbInfo(id: String) {
        val context = CloudControlConfig.application
        if (context == null) {
            DataFinderLog.e("AbsAgent", "ctx not ready!")
            return
        }
        DataFinderStoreManager.addGlobalParam(context, "ab_info", id)
    }
}
