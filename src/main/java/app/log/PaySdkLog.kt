package app.log

import android.util.Log

/** The pay SDK's log lines, under the tag MTPaySDK while logging is on. */
object PaySdkLog {
        // 日志开关
        @JvmField
        var logEnabled = true

        @JvmStatic
        fun logWarning(message: String) {
            if (logEnabled) {
                Log.w("MTPaySDK", message)
            }
        }

        @JvmStatic
        fun logDebug(message: String) {
            if (logEnabled) {
                Log.d("MTPaySDK", message)
            }
        }
}
