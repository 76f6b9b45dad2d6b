/*
 * Runnable that starts the SDK once: it marks the shared SdkState as initialized, fills
 * StarterParams and passes them to UmidCipher, using the Activity-aware entry point when an
 * Activity is given. A device-brand lookup tests whether DeviceUtil works here. Only if it does
 * are the account and a DeviceIdReader attached. Every Throwable is caught and logged, so run
 * never throws.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.util.Log
import app.account.HttpUtilsKt
import starter.StarterParams
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.sdk.content.TeemoContext
import umid.UmidCipher
import state.Logger

class AnalyticsStarter(
    val sdkState: SdkState,
    val debug: Boolean,
    val activity: Activity?,
    val application: Application,
) : Runnable {
    override fun run() {
        val d = debug
        val app = application
        // run is the Kotlin scope function, so initialized is sdkState's flag. It is set before
        // any work, so a later run returns early even if this one fails.
        sdkState.run {
            if (initialized) {
                if (3 >= Logger.minLevel) {
                    Log.println(3, "MTDT", "bd not i $initialized")
                }
                return
            }
            initialized = true
        }
        try {
            val starterParams = StarterParams()
            starterParams.debug = d

            // The brand value is thrown away. Any Throwable from the lookup, including errors from
            // missing classes, gives false.
            val hasHardware = try {
                DeviceUtil.HardwareUtil.getDeviceBrand(TeemoContext.instance())
                true
            } catch (t: Throwable) {
                if (3 >= Logger.minLevel) {
                    Log.println(3, "MTDT", "v not fit")
                }
                false
            }

            if (hasHardware) {
                starterParams.account = HttpUtilsKt()
                starterParams.deviceIdReader = DeviceIdReader(app)
            }

            if (activity != null) {
                UmidCipher.initWithActivity(app, starterParams, activity)
            } else {
                UmidCipher.init(app, starterParams)
            }
        } catch (t: Throwable) {
            if (3 >= Logger.minLevel) {
                Log.println(3, "MTDT", "bd $t")
            }
        }
    }
}
