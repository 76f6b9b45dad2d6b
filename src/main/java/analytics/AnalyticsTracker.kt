package analytics

import android.util.Log
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.observer.param.EventParam

/**
 * The app's event tracking: each event is written under its feature's tag with its name and its
 * parameters as strings (a null value as ""), and handed to the analytics SDK (Teemo), which drops
 * it until the SDK is started after privacy consent.
 */
object AnalyticsTracker {
    @JvmStatic
    @JvmOverloads
    fun track(tag: String, eventName: String, params: Map<String, Any?>? = null) {
        val properties = HashMap<String, String>()
        params?.forEach { (key, value) -> properties[key] = value?.toString() ?: "" }
        Log.i(tag, "$eventName $properties")
        Teemo.trackEvent(eventName, *properties.map { (key, value) -> EventParam.Param(key, value) }.toTypedArray())
    }
}
