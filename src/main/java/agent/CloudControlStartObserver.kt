/*
 * Starts the cloud-control config download when a process starts and hands the reply to
 * InternalCloudController. onProcessStart returns at once when InternalCloudController reports
 * configLoaded. Otherwise it builds a JSON query of app and device attributes and asks
 * CloudControlUtil for an asynchronous request with retries. The request names this object as its
 * callback, so onCallback receives the result.
 */
package agent

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.cloud.InternalCloudController

class CloudControlStartObserver : ProcessObserver, ICloudControlCallback {
    override fun onCallback(
        requestCode: Int,
        callbackData: ByteArray,
        httpCode: Int,
        errCode: Int,
        isConnected: Boolean
    ) {
        // Success and failure both go through here, including the negative codes that CloudRequest
        // produces on its final failed attempt.
        InternalCloudController.handleCloudData(
            requestCode,
            callbackData,
            httpCode,
            errCode,
            isConnected
        )
    }

    override fun onProcessStart(atom: ObserverAtom<String>?) {
        // Locks on InternalCloudController so the configLoaded read is consistent with writers
        // holding that same monitor.
        synchronized(InternalCloudController) {
            if (InternalCloudController.configLoaded) {
                return
            }
        }
        val queryMap = HashMap<String, String>(10)
        val context = CloudControlConfig.application
        // app_version is left out when no application is set yet; the other fields are always
        // sent.
        if (context != null) {
            val appVersion = AppUtil.getVersionName(context)
            queryMap["app_version"] = appVersion
        }
        queryMap["channel"] = EventDeviceInfoHelper.getChannelAttr("")
        queryMap["brand"] =
            DeviceUtil.HardwareUtil.getDeviceBrand(CloudControlConfig)
        queryMap["device_model"] =
            DeviceUtil.HardwareUtil.getDeviceModel(CloudControlConfig)
        queryMap["os_version"] =
            DeviceUtil.HardwareUtil.getOSVersion(CloudControlConfig)
        queryMap["sdk_version"] = "1.9.3"
        val query = GsonHelper.toString(queryMap)
        val testMode = CloudControlConfig.testMode
        // Runs in the background with no extra params and a null api path, which selects the full
        // config URL; it allows 3 retries spaced from 10000 ms.
        CloudControlUtil.requestWithRetry(
            query,
            null, "datafinder",
            this,
            null,
            true,
            testMode,
            3,
            10000L
        )
    }
}
