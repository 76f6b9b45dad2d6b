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
     * Requests run only when the app becomes visible, and off the calling thread. The refresh only
     * updates state kept inside ABTestingManager.
     */
    override fun onAppVisibleChange(visible: Boolean) {
        if (visible) {
            BaseLog.d("ABAL", "vis:$visible")
            ThreadUtils.runOnAsyncBackgroundThread(Runnable {
                if (ABTestingManager.isRefreshAllowed(config)) {
                    ABTestingManager.refresh(context)
                }
            })
        }
    }

}
