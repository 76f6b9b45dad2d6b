package state

import analytics.AnalyticsConfig
import analytics.GdtInitializer

/**
 * A lifecycle tracker that reaches the GDT initializer through its session: the session's
 * analytics config holds it.
 */
interface GdtHolder {
    fun owner(): Session
}

fun Session.component(): AnalyticsConfig = queue

fun AnalyticsConfig.initializer(): GdtInitializer = gdtInitializer
