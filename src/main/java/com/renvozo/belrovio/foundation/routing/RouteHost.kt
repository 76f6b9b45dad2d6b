package com.renvozo.belrovio.foundation.routing

import android.app.Activity

/** The activity that shows the main shell now, and the way to hand it a route. */
object RouteHost {
    var activity: Activity? = null
    var navigator: ((Route) -> Boolean)? = null
}
