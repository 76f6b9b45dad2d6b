/*
 * ViewModel factory that passes the user id, the post interaction coordinator and three update
 * streams into a new SelfProfileViewModel on each create call. The streams carry published
 * patterns, deletions and interactions, and only the published stream is typed as a SharedFlow.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostDeletionUpdate
import community.model.PostInteractionUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import publish.PublishedPatternUpdate

@Suppress("ConstructorParameterNaming", "compat")
class SelfProfileViewModelFactory(
    private val uid: String,
    private val postInteractions: PostSummaryInteractionCoordinator,
    private val publishedUpdates: SharedFlow<PublishedPatternUpdate>,
    private val deletionUpdates: Flow<PostDeletionUpdate>,
    private val interactionUpdates: Flow<PostInteractionUpdate>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, and the unchecked cast yields a SelfProfileViewModel whatever
        // T is, so a mismatched request fails where the caller uses it.
        return SelfProfileViewModel(
            uid = uid,
            postInteractions = postInteractions,
            publishedUpdates = publishedUpdates,
            deletionUpdates = deletionUpdates,
            interactionUpdates = interactionUpdates
        ) as T
    }
}
