/*
 * One mutable bag of session state: a position, a list of CcBean items, a lock object, search
 * text, AppInfo and two analytics objects. Each Session owns its own instances.
 */
package state

import analytics.AnalyticsConfig
import analytics2.ActivityLifecycleTracker
import app.ssc.CcBean

class Session {
    var index = 0
    var items:List<CcBean> = emptyList()
    val lock = Object()
    var ready = false
    var query = ""
    var filter = ""
    var info:AppInfo? = null
    val queue = AnalyticsConfig()
    val listener = object : ActivityLifecycleTracker() {}

}
