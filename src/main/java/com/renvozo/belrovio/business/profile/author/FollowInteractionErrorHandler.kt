package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.foundation.style.AppText
import kotlinx.coroutines.flow.update

/**
 * Projects follow AppText errors into the current author-profile UI state.
 *
 * @param viewModel Owner ViewModel.
 */
internal class FollowInteractionErrorHandler(
    private val viewModel: AuthorProfileViewModel,
) : (AppText) -> Unit {
    override fun invoke(error: AppText) {
        // Only interactionError changes; loading flags, tab content and the load error stay as
        // they are.
        viewModel.state.update { it.copy(interactionError = error) }
    }
}
