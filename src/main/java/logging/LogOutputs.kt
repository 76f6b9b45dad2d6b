package logging

import android.util.Log

/**
 * The outputs a LogSink can write to.
 */
enum class LogOutputs {
    /** Logcat. */
    DEFAULT;

    fun print(priority: Int, tag: String, message: String) {
        Log.println(priority, tag, message)
    }
}
