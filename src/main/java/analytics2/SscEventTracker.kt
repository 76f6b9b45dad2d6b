/*
 * Sends named events with string parameters to Teemo.trackEvent and logs each key and value at
 * debug level. The first exception from the send sets disabled, and from then on every event is
 * only logged and dropped. reportStatus is a shortcut that builds the status and ty parameters.
 */
package analytics2

import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.observer.param.EventParam
import state.Logger
import java.util.LinkedList

object SscEventTracker {

    fun reportStatus(status: Int, ty: String?) {
        trackEvent(
            "sw_req_status",
            HashMap<String, String>(4).apply {
                put("status", status.toString())
                // A null ty is sent as an empty string.
                put("ty", ty ?: "")
            }
        )
    }

    /**
     * Once true, it stays true unless outside code resets this public field.
     */
    @JvmField
    var disabled = false

    fun trackEvent(eventName: String, params: HashMap<String, String>) {
        if (!disabled) {
            try {
                d { "$eventName, params:" }
                val lst = LinkedList<EventParam.Param>()
                val es = params.entries
                for (e in es) {
                    d { "${e.key}-${e.value}" }
                    lst += EventParam.Param(e.key, e.value)
                }
                // The parameters are spread as varargs in the map's iteration order, which HashMap
                // does not fix.
                Teemo.trackEvent(5, 1027, eventName, 0L, *lst.toTypedArray())
            } catch (t: Throwable) {
                disabled = true
                d { "en n t $eventName, f= $params"}
            }
        } else {
            d { "ev n t $eventName, f= $params" }
        }
    }

    // Debug log, written only when the configured log level allows it
    private inline fun d(tag: String = "", message: () -> String) {
        if (Log.DEBUG >= Logger.minLevel) {
            Log.println(Log.DEBUG, if (TextUtils.isEmpty(tag)) "MTDT" else tag, message())
        }
    }

}
