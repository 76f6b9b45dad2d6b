/*
 * Chooses a tab type from visible tabs: the tab whose entrance biz code equals a non-blank key,
 * else the first default-selected tab, else the first tab. An empty list yields null.
 */
package com.renvozo.library.mtsubxml.ui

object ProductIdFinder {

    @JvmStatic
    fun findProductIdByKey(targetKey: String?, list: List<LanveBexVisibleTab>): Int? {
        if (list.isEmpty()) return null
        if (!targetKey.isNullOrBlank()) {
            val matched = list.firstOrNull { item ->
                item.category.entranceBizCode == targetKey
            }
            if (matched != null) return matched.tabType
        }
        val firstAvailable = list.firstOrNull { item -> item.category.defaultSelect == 1 }
        if (firstAvailable != null) return firstAvailable.tabType
        return list.first().tabType
    }
}
