/*
 * Handles a like tap on a profile post card: it logs the card click, clears any interaction error,
 * then toggles the like on the matching post in the view model's current state.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.n1_2
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.ProfileCardButton
import kotlinx.coroutines.flow.update
import community.model.PostSummary
import app.profile.scroll.ProfileAnalytics

class RemovePostAction(
    val session: AccountUiState,
    val post: PostSummary,
    val viewModel: SelfProfileViewModel,
    val profileState: State<SelfProfileUiState>,
) : () -> Any? {
    override fun invoke(): Any {
        // The element comes from the captured post: liked true logs UNLIKE.
        ProfileAnalytics.trackCardClick(
            authUserId = session.userId,
            postId = post.id,
            targetUserId = post.author.id,
            sourcePage = profileState.value.selectedTab.toContentTab(),
            contentType = AnalyticsContentType.DRAWING,
            clickElement = if (post.liked) ProfileCardButton.UNLIKE else ProfileCardButton.LIKE,
        )
        val postId = post.id
        viewModel.mutableUiState.update { it.copy(interactionError = null) }
        val current = viewModel.mutableUiState.value
        // The post is matched by id in the selected tab's posts; if it is absent nothing toggles,
        // though the click is already logged.
        current
            .postsForTab(current.selectedTab)
            .items
            .firstOrNull { it.id == postId }
            ?.let { viewModel.postInteractions.toggleLike(it, n1_2(viewModel, 6)) }
        return Unit
    }
}
