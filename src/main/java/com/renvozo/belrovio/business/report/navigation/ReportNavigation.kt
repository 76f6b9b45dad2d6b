package com.renvozo.belrovio.business.report.navigation

import com.renvozo.belrovio.business.main.CommunityReport
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

// Registers the report page; its entries are keyed by the route's string form and carry no metadata.
internal fun EntryProviderScope<NavKey>.reportEntries(
    deps: ReportNavigationDeps,
) {
    // A single empty map is shared by every entry the metadata lambda produces for this
    // registration.
    val metadata = emptyMap<String, Any>()
    addEntryProvider(CommunityReport::class, { key -> key.toString() }, { _ -> metadata }) { route ->
        ReportEntriesContent(
            route = route,
            deps = deps,
        )
    }
}
