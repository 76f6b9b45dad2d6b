package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker

/** The own profile page's events, sent under the tag its other events use. */
internal object SelfProfileAnalytics {
    fun track(eventName: String, params: Map<String, Any?>) {
        AnalyticsTracker.track("SelfProfileAnalytics", eventName, params)
    }
}
