/*
 * Registers the community search destination with a Navigation 3 entry provider and composes a
 * full-size search screen for it. The screen's starting keyword comes from shared state in the
 * params. Back pops the navigator, and post or author taps go to the params' callbacks.
 */
package com.renvozo.belrovio.business.search.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.renvozo.belrovio.business.main.CommunitySearch
import com.renvozo.belrovio.business.search.CommunitySearchScreen
import com.renvozo.belrovio.business.search.SearchHistoryStore
import com.renvozo.belrovio.business.search.SearchViewModelFactory
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.EntryProviderScope

fun EntryProviderScope<NavKey>.searchEntries(params: SearchNavigationParams) {
    val metadata = emptyMap<String, Any>()
    // Each CommunitySearch key's toString becomes its content key, and every entry gets the same
    // empty metadata map.
    addEntryProvider(CommunitySearch::class, { it.toString() }, { metadata }) {
        // Reading the State's value during composition makes this entry recompose whenever the
        // shared keyword changes.
        val keyword = params.keywordState.value
        val context = LocalContext.current
        val factory =
            remember(params.repository, params.postInteractions, context) {
                SearchViewModelFactory(
                    repository = params.repository,
                    historyStore = SearchHistoryStore(context),
                    postInteractions = params.postInteractions,
                )
            }
        // The search itself runs in this screen's view model; the route carries no keyword.
        CommunitySearchScreen(
            factory = factory,
            postInteractions = params.postInteractions,
            initialKeyword = keyword,
            onBack = params.navigator::pop,
            onPostClick = params.onOpenPost,
            onAuthorClick = params.onOpenAuthor,
            onSearch = {},
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
}
