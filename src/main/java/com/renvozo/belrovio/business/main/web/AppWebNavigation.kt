/*
 * Registers WebPage in the Navigation3 entry provider with empty metadata. A single
 * AppWebEntryContent built from params renders every WebPage entry.
 */
package com.renvozo.belrovio.business.main.web

import com.renvozo.belrovio.business.main.WebPage
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

/**
 * WebPage 路由使用的 content key 映射：按 toString 生成。
 */
private object ToStringMapper : (Any?) -> Any {
    /**
     * null maps to "null", and pages with equal toString share a content key.
     */
    override operator fun invoke(obj: Any?): Any = obj.toString()
}

/**
 * 注册 WebPage 的 Compose 路由入口。
 */
internal fun EntryProviderScope<NavKey>.appWebEntry(
    params: AppWebEntryParams
) {
    val metadata = emptyMap<String, Any>()
    val content = AppWebEntryContent(params)
    addEntryProvider(
        WebPage::class,
        ToStringMapper,
        { metadata },
    ) { route -> content(route) }
}
