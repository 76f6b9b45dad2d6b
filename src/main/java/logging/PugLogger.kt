/*
 * Sends each message to Pug, and also to Android's Log when Pug has no config. Every call is
 * wrapped in runCatching, so no exception from either logger reaches the caller. A null tag
 * becomes an empty string for Pug.
 */
package logging

import android.util.Log
import com.renvozo.pug.core.Pug

object PugLogger {

    fun info(tag: String?, message: String) {
        runCatching {
            with(Pug) {
                // Without a Pug config the message goes to Android Log and is still passed to Pug.
                if (getConfig() == null) {
                    Log.i(tag, message)
                }
                i(tag.orEmpty(), message)
            }
        }
    }

    fun debug(tag: String?, message: String) {
        runCatching {
            with(Pug) {
                if (getConfig() == null) {
                    Log.d(tag, message)
                }
                d(tag.orEmpty(), message)
            }
        }
    }

    fun warn(tag: String?, message: String) {
        runCatching {
            with(Pug) {
                if (getConfig() == null) {
                    Log.w(tag, message)
                }
                w(tag.orEmpty(), message)
            }
        }
    }

    fun error(tag: String?, message: String, tr: Throwable? = null) {
        runCatching {
            with(Pug) {
                if (getConfig() == null) {
                    Log.e(tag, message, tr)
                }
                // The Throwable overload is used only when tr is non-null.
                if (tr == null) {
                    e(tag.orEmpty(), message)
                } else {
                    e(tag.orEmpty(), message, tr)
                }
            }
        }
    }
}
