/*
 * Reads the Android ID through DeviceUtil, turning any Throwable into an empty string, and logs it
 * at debug level. AnalyticsStarter attaches one only after its device probe succeeds.
 */
package analytics

import android.app.Application
import android.util.Log
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.sdk.content.TeemoContext
import state.Logger

class DeviceIdReader(val application: Application) {
    fun readAndroidId(): String {
        val an = try {
            DeviceUtil.IdentifyUtil.getAndroidId(
                application,
                "",
                TeemoContext.instance(),
            )
        } catch (t: Throwable) {
            ""
        }
        if (Log.DEBUG >= Logger.minLevel) {
            Log.println(Log.DEBUG, "MTDT", "an=$an")
        }
        return an!!
    }
}
