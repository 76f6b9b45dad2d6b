package logging

import android.util.Log

/**
 * Where the upload SDK's debug lines go: to logcat once an output is set, else nowhere.
 */
class LogSink {
    @JvmField
    var delegate: LogOutputs? = null

    fun debug(tag: String, message: String) {
        delegate?.print(Log.DEBUG, tag, message)
    }
}
