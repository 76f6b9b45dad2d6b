package com.renvozo.belrovio.business.melnelin

internal suspend fun tabAnalyticsEffect(tab: BeanWarehouseTab) {
    // The tab's value string, not the enum name, is sent under the tab_name key.
    val tabName = tab.value
    androidx.compose.animation.a_2.c("tab_name", tabName, "BeanWarehouseAnalytics", "bean_house_add_sub_show")
}
