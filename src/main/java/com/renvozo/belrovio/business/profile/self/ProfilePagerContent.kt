/*
 * Builds the content lambda for a pager of profile tabs. For each page index it picks the tab,
 * that tab's posts and its grid state, works out the top padding and renders ProfileTabPage with
 * them. Padding is the header height plus extraTopPadding plus 10.dp; for example, a 200.dp header
 * with 16.dp extra gives 226.dp. The page index must be valid for both tabs and gridStates.
 * Callbacks are wrapped in remember so they keep their identity across recompositions until one of
 * their keys changes.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.relocation.b_2
import androidx.compose.material3.ug
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.model.SelfProfileTab

import kotlin.enums.EnumEntries

// Pager page that shows the posts grid of one profile tab.
fun profilePagerContent(
    tabs: EnumEntries<SelfProfileTab>,
    gridStates: List<LazyStaggeredGridState>,
    extraTopPadding: Dp,
    viewModel: SelfProfileViewModel,
    session: AccountUiState,
    scrollHelper: PublishPopTracker,
    onScrollIntoView: () -> Unit,
    setSelectedTab: () -> Unit,
    refreshOwnPostsFeedback: () -> Unit,
    onOpenPost: Function2<*, *, *>,
    onPostAction: Function1<*, *>,
    uiState: State<ProfileUiState>,
    headerHeight: MutableState<Dp>,
): @Composable PagerScope.(page: Int) -> Unit = { page ->
    val tab = tabs[page]
    val tabPosts = uiState.value.postsForTab(tab)
    val gridState = gridStates[page]
    val topPadding = headerHeight.value + extraTopPadding
    val contentTopPadding = 10.dp + topPadding
    val isSelected = tab == uiState.value.selectedTab
    val isLoading = uiState.value.isLoading
    val refreshGallery = remember(viewModel) { viewModel::refreshGallery }
    val refreshProfilePosts = remember(viewModel) { viewModel::refreshProfilePostsIfNeeded }
    val refreshInteractionStates = remember(viewModel) { viewModel::refreshUserInteractionStatesIfLoggedIn }
    val ownerUserId = session.userId
    val scrollToPost = remember(scrollHelper, tab, onScrollIntoView) {
        // A new instance is made only when the scroll helper, tab or scroll callback changes.
        b_2(scrollHelper, 2, tab, onScrollIntoView)
    }
    val helpClick = remember(tab, setSelectedTab, scrollHelper, refreshOwnPostsFeedback) {
        // Keyed on every value passed in, so a changed tab or handler is never held by an old
        // listener.
        HelpClickListener(tab, setSelectedTab, scrollHelper, refreshOwnPostsFeedback)
    }
    val openPost = remember(onOpenPost, session, tab) {
        // Rebuilt when the open handler, session or tab changes, so a new session does not stay
        // behind a stale callback.
        ug(onOpenPost, session, tab, 2)
    }
    val postAction = remember(onPostAction, session, uiState, viewModel) {
        // The key is the uiState State object, not its value, so changes in the profile state do
        // not recreate this handler.
        ProfileItemActionHandler(onPostAction, session, viewModel, uiState)
    }
    ProfileTabPage(
        tab,
        tabPosts,
        gridState,
        contentTopPadding,
        isSelected,
        isLoading,
        ownerUserId,
        refreshGallery,
        refreshProfilePosts,
        refreshInteractionStates,
        scrollToPost,
        helpClick,
        openPost,
        postAction,
    )
}
