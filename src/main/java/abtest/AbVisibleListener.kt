package abtest

import analytics.abtesting.ABTestingManager
import android.content.Context
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.sdk.content.TeemoContext

class AbVisibleListener(val context: Context, abTestingConfig: TeemoContext) : ActivityLifecycleFactory.AppVisibleCallback {

    val config: BaseTConfig = abTestingConfig

    /**
     * Requests run only when the app becomes visible, and off the calling thread. Results and
     * errors are dropped, so this call only refreshes state kept inside ABTestingManager.
     */
    override fun onAppVisibleChange(visible: Boolean) {
        if (visible) {
            BaseLog.d("ABAL", "vis:$visible")
            ThreadUtils.runOnAsyncBackgroundThread(Runnable {
                ABTestingManager.requestABTestingCode(config, CoolingDown.REASON_VISIBLE, false, object : AbResultCallback {
                    override fun onResponse(response: AbResultCallback.AbResponse) {}
                    override fun onError(error: Throwable) {}
                })
            })
        }
    }

}
