/*
 * Sends a tracking event with the tab's value as tab_name, once per run of the effect.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker

internal suspend fun tabAnalyticsEffect(tab: BeanWarehouseTab) {
    val tabName = tab.value
    AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_add_sub_show",
            mapOf("tab_name" to tabName))
}
