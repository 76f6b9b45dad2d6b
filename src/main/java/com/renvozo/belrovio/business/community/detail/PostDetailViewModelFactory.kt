/*
 * Builds a PostDetailViewModel for one post from injected repositories, the interaction
 * coordinators, the post id and an optional preview. Each create call first checks that the
 * requested class can hold a PostDetailViewModel, then runs onBeforeCreate and passes its answer
 * to the view model as the initial failure flag. The same arguments are reused on every call, so
 * each view model it creates starts from the same post and preview.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import community.model.PostSummary

class PostDetailViewModelFactory(
    private val postRepository: PostRepository,
    private val profileRepository: ProfileRepository,
    private val postInteractions: PostDetailInteractionCoordinator,
    private val profileInteractions: ProfileStore,
    private val postId: String,
    private val preview: PostSummary?,
    private val onBeforeCreate: () -> Any?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that cannot hold a PostDetailViewModel is rejected before onBeforeCreate runs.
        if (!modelClass.isAssignableFrom(PostDetailViewModel::class.java)) {
            throw IllegalArgumentException("\u8f93\u5165\u4e0d\u7b26\u5408\u7ea6\u675f")
        }
        // Runs once per accepted create call, just before the view model is built; a true answer
        // (the debug panel's post-detail load failure) makes the view model start failed.
        val initialLoadFailed = onBeforeCreate() == true
        // The cast cannot fail because the class check above passed.
        @Suppress("UNCHECKED_CAST")
        return PostDetailViewModel(
            postId = postId,
            postRepository = postRepository,
            profileRepository = profileRepository,
            postInteractions = postInteractions,
            profileInteractions = profileInteractions,
            preview = preview,
            initialLoadFailed
        ) as T
    }

}
