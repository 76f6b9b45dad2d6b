package state

import android.text.TextUtils
import android.util.Log

/**
 * Writes messages to the Android log under one fixed tag, dropping any below a minimum priority.
 */
object Logger {
    /**
     * Priorities below this are dropped; the default lets only ERROR and ASSERT through.
     */
    var minLevel = Log.ERROR

    fun log(priority: Int, message: String?) {
        if (priority < minLevel) {
            return
        }

        // tag always starts null, so it always becomes "MTDT". A null message is printed as an
        // empty string.
        var tag:String? = null
        if (TextUtils.isEmpty(tag)) {
            tag = "MTDT"
        }
        Log.println(priority, tag, message ?: "")
    }
}
