/*
 * Builds an AuthorProfileViewModel for one author uid from the repository and the two interaction
 * objects, for use with ViewModelProvider.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.profile.repository.ProfileRepository

internal class AuthorProfileViewModelFactory(
    private val uid: String,
    private val repository: ProfileRepository,
    private val profileInteractions: ProfileStore,
    private val postInteractions: PostSummaryInteractionCoordinator,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException for any requested class that AuthorProfileViewModel
        // cannot be assigned to, so the unchecked cast below holds.
        require(modelClass.isAssignableFrom(AuthorProfileViewModel::class.java)) { "输入不符合约束" }
        // Each call builds a new instance.
        return AuthorProfileViewModel(
            uid = uid,
            repository = repository,
            profileInteractions = profileInteractions,
            postInteractions = postInteractions,
        ) as T
    }
}
