package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.foundation.style.AppText
import kotlinx.coroutines.flow.update

/**
 * Projects post-like AppText errors into the current author-profile UI state.
 *
 * @param viewModel Owner ViewModel.
 */
internal class PostLikeInteractionErrorHandler(
    private val viewModel: AuthorProfileViewModel,
) : (AppText) -> Unit {
    override fun invoke(error: AppText) {
        // Sets interactionError alone, leaving tab content, loading state and the page load error
        // untouched.
        viewModel.state.update { it.copy(interactionError = error) }
    }
}
