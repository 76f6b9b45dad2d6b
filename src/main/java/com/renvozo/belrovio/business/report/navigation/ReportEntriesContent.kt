/*
 * Builds the community report page for a CommunityReport route. It turns the route into a
 * ReportTarget, builds a view-model factory from the repository and that target, and makes a back
 * action that pops the navigator. It then passes all of these to communityReportScreen, which
 * fills the screen on a white background.
 */
package com.renvozo.belrovio.business.report.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.main.CommunityReport
import com.renvozo.belrovio.business.report.CommunityReportViewModelFactory
import com.renvozo.belrovio.business.report.communityReportScreen
import report.ReportTarget

@Composable
internal fun ReportEntriesContent(
    route: CommunityReport,
    deps: ReportNavigationDeps,
) {
    // The target is rebuilt only when targetId or displayName changes, so the factory below, which
    // is keyed on target, keeps its identity across recompositions.
    val target = remember(route.targetId, route.displayName) {
        ReportTarget(
            targetId = route.targetId,
            displayName = route.displayName,
        )
    }
    val factory = remember(deps.repository, target) {
        CommunityReportViewModelFactory(
            repository = deps.repository,
            target = target,
        )
    }
    // The method reference is remembered per navigator, so onBack keeps the same identity between
    // recompositions.
    val onBack = remember(deps.navigator) { deps.navigator::pop }
    communityReportScreen(
        viewModelFactory = factory,
        target = target,
        onBack = onBack,
        onOpenRules = deps.onOpenRules,
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    )
}
