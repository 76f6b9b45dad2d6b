/*
 * Bundles what the search destination needs: the repository, the post interaction coordinator, a
 * login helper, the shared keyword state and two open callbacks. Each callback takes its target, a
 * post or an author string, plus a second no-argument function. The raw navigator is not kept as a
 * property.
 */
package com.renvozo.belrovio.business.search.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.search.repository.SearchRepository
import community.model.PostSummary

class SearchNavigationParams(
    navigator: BackStackNavigator,
    val loginGuard: SessionLoginHelper,
    val repository: SearchRepository,
    val postInteractions: PostSummaryInteractionCoordinator,
    val keywordState: State<String>,
    val onOpenPost: (PostSummary, () -> Unit) -> Unit,
    val onOpenAuthor: (String, () -> Unit) -> Unit,
) {
    /**
     * Exposed only as NavigationController, so search code gets just that type's members of the
     * navigator passed in.
     */
    val navigator: NavigationController = navigator
}
