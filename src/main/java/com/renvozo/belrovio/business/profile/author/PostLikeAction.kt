package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.State
import app.profile.scroll.ProfileAnalytics
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import community.model.PostSummary
import com.renvozo.belrovio.business.profile.ProfileCardButton
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.model.toProfileContentTab

/** Reports the card click, then toggles the like of a post shown on the author's page. */
internal class PostLikeAction(
    private val profile: AuthorPageMeta,
    private val post: PostSummary,
    private val viewModel: AuthorProfileViewModel,
    private val uiState: State<AuthorProfileUiState>,
) : () -> Unit {

    override fun invoke() {
        // This is the page owner's uid; post.author.uid is reported separately and may differ.
        val uid = profile.author.uid
        // The tab is read from the state at click time, not when the action was created.
        val contentTab = uiState.value.selectedTab.toProfileContentTab()
        // The like state is read before toggling, so the event records the action taken: LIKE when
        // not yet liked, UNLIKE otherwise.
        val wasLiked = post.liked
        ProfileAnalytics.trackCardClick(
            userId = uid,
            contentId = post.id,
            authorId = post.author.uid,
            tab = contentTab,
            contentType = AnalyticsContentType.POST,
            button = if (wasLiked) ProfileCardButton.UNLIKE else ProfileCardButton.LIKE,
        )
        viewModel.togglePostLike(post.id)
    }
}
