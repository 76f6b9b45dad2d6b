package com.renvozo.belrovio.business.report.navigation

import com.renvozo.belrovio.business.main.CommunityReport
import d1.h_2
import d1.m_2

// Registers the report page; its entries are keyed by the route's string form and carry no metadata.
internal fun h_2<m_2>.reportEntries(
    deps: ReportNavigationDeps,
) {
    // A single empty map is shared by every entry the metadata lambda produces for this
    // registration.
    val metadata = emptyMap<String, Any>()
    a(CommunityReport::class, { key -> key.toString() }, { _ -> metadata }) { route ->
        ReportEntriesContent(
            route = route,
            deps = deps,
        )
    }
}
