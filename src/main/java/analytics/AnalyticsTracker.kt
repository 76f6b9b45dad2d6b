package analytics

import android.util.Log

/**
 * The app's event tracking: each event is written under its feature's tag with its name and its
 * parameters as strings (a null value as "").
 */
object AnalyticsTracker {
    @JvmStatic
    @JvmOverloads
    fun track(tag: String, eventName: String, params: Map<String, Any?>? = null) {
        val properties = HashMap<String, String>()
        params?.forEach { (key, value) -> properties[key] = value?.toString() ?: "" }
        Log.i(tag, "$eventName $properties")
    }
}
