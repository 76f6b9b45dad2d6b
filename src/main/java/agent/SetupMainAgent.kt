/*
 * Routes SDK settings from the main process: each setter checks whether CloudControlConfig is
 * initialized. Before that, the setter only keeps the value in a field; afterwards it goes
 * straight to AbsAgent. applyConfig seeds those fields from MTDataFinderConfig. onInitialized
 * replays the fields once the config is ready, adds two process observers and registers a local
 * receiver for session start and end broadcasts. Limit and switcher changes are not applied on the
 * calling thread but posted to MainHandler.
 */
package agent

import com.renvozo.library.analytics.SetupMainClient.SessionReceiver
import app.util.MainHandler
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.log.DataFinderLog
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Agent for the main process. Values set before CloudControlConfig is initialized are only kept in
 * these fields, and onInitialized passes them on later.
 */
class SetupMainAgent (config: MTDataFinderConfig) : AbsAgent(config) {
    /**
     * Pending values: a later call before init overwrites an earlier one, so only the last value
     * set is replayed.
     */
    var userId: String? = null
    @JvmField
    var channel: String? = null
    var advertiseId: String? = null

    @JvmField
    var abInfo: String? = null
    var allowAutoFetchLocation: Boolean? = null
    /**
     * Receiver currently registered by onInitialized, kept so that a repeat call can unregister
     * it.
     */
    var sessionReceiver : SessionReceiver? = null

    override fun configure(limitCount: Int, limitInterval: Int) {
        (MainHandler.handler.post(PostHandlerTask(limitCount, limitInterval)))
    }

    /**
     * Both branches post to the main handler, so the switch takes effect after this call returns.
     * Which task runs depends on whether CloudControlConfig was initialized at call time.
     */
    override fun setSwitcher(switcher: Switcher, enable: Boolean) {
        val cloudConfig = CloudControlConfig
        if (cloudConfig.isInitialized()) {
            MainHandler.handler.post(SwitcherUpdateTask(cloudConfig, switcher, enable))
        } else {
            MainHandler.handler.post(SwitcherPostTask(switcher, enable))
        }
    }

    override fun setBaseMode(mode: Boolean) {
        val cloudConfig = CloudControlConfig
        FakerGidProvider.getInstance().setAutoFetchEnabled(mode)
    }

    override fun setDeviceId(gid: String) {
        val cloudConfig = CloudControlConfig
        FakerGidProvider.getInstance().setGid(gid)
    }

    override fun setPrivacyAgreed(isAgreed: Boolean) {
        // Example: baseMode false and isAgreed true resets device info; passing true again leaves
        // it alone.
        val oldState = CloudControlConfig.baseMode
        CloudControlConfig.baseMode = isAgreed
        // 隐私一致同意状态发生变更时，需要重置设备信息
        if (oldState != isAgreed) {
            EventDeviceInfoHelper.resetInitInfo()
        }
    }

    /**
     * Before initialization the uid is only stored. onInitialized forwards it if it is not empty.
     */
    override fun setUid(uid: String?) {
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            userId = uid
        } else {
            super.setUid(uid)
        }
    }

    override fun setChannel(channel: String?) {
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.channel = channel
        } else {
            super.setChannel(channel)
        }
    }

    override fun setEnabled(enable: Boolean) {
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            allowAutoFetchLocation = enable
        } else {
            super.setEnabled(enable)
        }
    }

    override fun setAdsInfo(ads: String?) {
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.advertiseId = ads
        } else {
            super.setAdsInfo(ads)
        }
    }

    override fun setAbInfo(abInfo: String) {
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.abInfo = abInfo
        } else {
            super.setAbInfo(abInfo)
        }
    }

    /**
     * Overwrites all five pending fields, even with null, so values passed to the setters before
     * this call are lost.
     */
    override fun applyConfig(config: MTDataFinderConfig) {
        userId = config.userId
        channel = config.channel
        advertiseId = config.advertiseId
        allowAutoFetchLocation = config.allowAutoFetchLocation
        abInfo = config.ABInfo
    }

    /**
     * Calls super directly, which skips this class's init check. Null or empty strings are
     * skipped, so an empty uid set before init is never forwarded.
     */
    override fun onInitialized() {
        if (!TextUtils.isEmpty(userId)) {
            super.setUid(userId!!)
        }
        if (!TextUtils.isEmpty(channel)) {
            super.setChannel(channel!!)
        }
        if (!TextUtils.isEmpty(advertiseId)) {
            super.setAdsInfo(advertiseId!!)
        }
        if (!TextUtils.isEmpty(abInfo)) {
            super.setAbInfo(abInfo!!)
        }
        if (allowAutoFetchLocation != null) {
            val cloudConfig = CloudControlConfig
        }
        CloudControlConfig.processObservers.add(CaseCounterObserver())
        CloudControlConfig.processObservers.add(CloudControlStartObserver())

        // The new receiver is registered before the old one is removed, so calling onInitialized again
        // leaves one receiver. Without a context nothing is registered.
        val appContext = CloudControlConfig.application
        if (null != appContext) {
            val old = sessionReceiver
            // SessionReceiver gets the same SessionInfo object that SoloUploadTask reads
            // session_id from.
            val receiver = SessionReceiver(SessionInfo)
            var intentFilter = IntentFilter()
            // Only the session start and end actions reach the receiver, and LocalBroadcastManager
            // delivers them only within this process.
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START")
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END")
            LocalBroadcastManager.getInstance(appContext.applicationContext).registerReceiver(receiver, intentFilter)
            sessionReceiver = receiver
            if(null != old){
                LocalBroadcastManager.getInstance(appContext.applicationContext).unregisterReceiver(old)
            }
        }else{
            DataFinderLog.e("SetupMainAgent", "receiver register fail, context is null")
        }
    }
}
