/*
 * Holds the state of one post's detail screen in a single MutableStateFlow and turns user intents
 * into repository calls whose results are folded back into it. Post load results, updates from the
 * interaction coordinator and follow changes from the profile data source go straight to the state
 * while the screen is visible. While it is hidden they are parked in pendingUpdate and applied
 * once visibility returns. Follow, pattern unlock, delete and unlock-user loading each run in
 * viewModelScope behind their own Job field, so a repeat request while one is active is dropped. A
 * profile event cancels the follow and unlock-user work, clears the unlock-user list and reloads
 * the post.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.PostDetailAction
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import community.model.PostDetail
import community.model.PostSummary
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.style.AppText
import logging.PugLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PostDetailViewModel(
    private val postId: String,
    private val postRepository: PostRepository,
    private val profileRepository: ProfileRepository,
    private val postInteractions: PostDetailInteractionCoordinator,
    profileInteractions: ProfileStore,
    preview: PostSummary?,
    initialLoadFailed: Boolean = false,
) : ViewModel() {
    /**
     * The preview is dropped when its id differs from postId, so a summary of another post never
     * becomes the initial placeholder.
     */
    internal val uiState = MutableStateFlow(
        PostDetailUiState(
            preview = preview?.takeIf { it.id == postId },
        ),
    )
    /**
     * Read-only view for the UI; every write goes through uiState.
     */
    val uiStateFlow: StateFlow<PostDetailUiState> = uiState.asStateFlow()
    /**
     * Each Job field guards one kind of request: the matching starter returns early while the
     * stored job is still active.
     */
    private var loadPostJob: Job? = null
    internal var interactionJob: Job? = null
    internal var followJob: Job? = null
    private var unlockUsersJob: Job? = null
    internal var unlockFollowJob: Job? = null
    private var patternUnlockJob: Job? = null
    /**
     * Decides whether results reach uiState at once or wait in pendingUpdate; updateVisibility is
     * the only method here that writes it.
     */
    internal var isVisible: Boolean = false
    /**
     * The latest post result held while hidden; updateVisibility applies it and sets it to null.
     */
    internal var pendingUpdate: PostDetailState? = null

    init {
        // No fetch is started; Failed waits until the screen is visible, then applyPostResult sets
        // shouldExitAfterInitialLoadFailure if no post is shown by then.
        if (initialLoadFailed) {
            pendingUpdate = PostDetailState.Failed
        } else {
            loadPost()
        }

        // Updates for other posts are ignored; a visible screen takes the coordinator's post as
        // is.
        postInteractions.postUpdates
            .onEach { updatedPost ->
                if (updatedPost.id != postId) return@onEach
                if (isVisible) {
                    uiState.update { it.copy(post = updatedPost) }
                } else {
                    val pendingLoaded = pendingUpdate as? PostDetailState.Loaded
                    // Parked null becomes Loaded(updatedPost), and a parked Failed stays Failed. A
                    // parked Loaded for the same id is replaced. A parked Loaded whose post is
                    // null or has another id is kept unchanged.
                    pendingUpdate = when {
                        pendingLoaded == null -> pendingUpdate
                        pendingLoaded.post?.id == updatedPost.id ->
                            PostDetailState.Loaded(post = updatedPost)

                        else -> pendingLoaded
                    } ?: PostDetailState.Loaded(post = updatedPost)
                }
            }
            .launchIn(viewModelScope)
        // Fails with IllegalStateException before subscribing if the profile repository has not
        // been initialized.
        check(ProfileRepository.isInitialized) { "Belrovio 尚未初始化" }
        ProfileRepository.dataSource.updateFlow
            .onEach { change ->
                val pendingLoadedPost = (pendingUpdate as? PostDetailState.Loaded)?.post
                // Only changes for the author of the shown post or of the parked post matter.
                if (change.uid != uiState.value.post?.author?.uid &&
                    change.uid != pendingLoadedPost?.author?.uid
                ) {
                    return@onEach
                }
                // The parked post gets the new follow flag only when its author matches; otherwise
                // pendingUpdate keeps its old value.
                pendingUpdate = pendingLoadedPost
                    ?.takeIf { it.author.uid == change.uid }
                    ?.let { post ->
                        PostDetailState.Loaded(
                            post = post.copy(
                                authorFollowing = change.following,
                            ),
                        )
                    }
                    ?: pendingUpdate
                // The shown post is patched whether or not the screen is visible.
                uiState.update { state ->
                    state.copy(
                        post = state.post?.copy(
                            authorFollowing = change.following,
                        ),
                    )
                }
            }
            .launchIn(viewModelScope)
        // Any event triggers the reset; the event's payload is not read.
        profileInteractions.eventFlow
            .onEach {
                followJob?.cancel()
                followJob = null
                unlockUsersJob?.cancel()
                unlockUsersJob = null
                unlockFollowJob?.cancel()
                unlockFollowJob = null
                uiState.update {
                    it.copy(
                        unlockUsers = emptyList(),
                        unlockUsersNextPage = null,
                        unlockUsersLoaded = false,
                        isLoadingUnlockUsers = false,
                        unlockUsersError = null,
                        unlockUsersOperatingUid = null,
                    )
                }
                // loadPost returns early while a load is active, so the running job is cancelled
                // first to make the reload actually start.
                loadPostJob?.cancel()
                loadPostJob = null
                loadPost()
            }
            .launchIn(viewModelScope)
    }

    /**
     * onShowImageVisibility is used only by ShowImageVisibility; the public wrappers below pass an
     * empty lambda.
     */
    fun dispatch(
        intent: PostDetailIntent,
        onShowImageVisibility: (PostSummary) -> Unit,
    ) {
        when (intent) {
            is PostDetailIntent.VisibilityChanged ->
                updateVisibility(intent.visible)

            // A no-op while a load is already running.
            PostDetailIntent.RetryLoadPost -> loadPost()
            PostDetailIntent.ClearInteractionError -> {
                uiState.update { state ->
                    state.copy(interactionError = null)
                }
            }

            PostDetailIntent.ConsumeShouldHandleInsufficientPoints -> {
                uiState.update { state ->
                    state.copy(shouldHandleInsufficientPoints = false)
                }
            }

            // Like and collection are delegated to the coordinator with showInteractionError as
            // its error callback; without a loaded post nothing happens.
            PostDetailIntent.ToggleLike -> uiState.value.post?.let { post ->
                postInteractions.toggleLike(post, ::showInteractionError)
            }

            PostDetailIntent.ToggleCollection -> uiState.value.post?.let { post ->
                postInteractions.toggleCollection(post, ::showInteractionError)
            }

            is PostDetailIntent.SetFollowing ->
                runFollow { post ->
                    toggleFollow(
                        post = post,
                        targetFollowing = intent.followed,
                    )
                }

            PostDetailIntent.UnlockPattern ->
                runPatternUnlock { post ->
                    unlockPattern(
                        post = post,
                    )
                }

            // The post is merged with the coordinator's copy first, so the summary carries any
            // newer interaction state.
            PostDetailIntent.ShowImageVisibility -> {
                uiState.value.post?.let { post ->
                    onShowImageVisibility(
                        postInteractions.mergePost(post).toPostSummary(),
                    )
                }
            }

            PostDetailIntent.DeletePost ->
                runInteraction { post ->
                    deletePost(
                        post = post,
                    )
                }

            PostDetailIntent.LoadUnlockUsers -> loadUnlockUsers(loadMore = false)
            PostDetailIntent.LoadMoreUnlockUsers -> loadUnlockUsers(loadMore = true)
            is PostDetailIntent.SetUnlockUserFollowing -> {
                val currentOperatingUid = uiState.value.unlockUsersOperatingUid
                // Only one unlock-user follow runs at a time; a tap on any user while another is
                // in flight is dropped.
                if (currentOperatingUid != null) return
                uiState.update {
                    it.copy(
                        unlockUsersOperatingUid = intent.uid,
                        unlockUsersError = null,
                    )
                }
                unlockFollowJob?.cancel()
                unlockFollowJob = viewModelScope.launch {
                    toggleUnlockUserFollow(
                        uid = intent.uid,
                        targetFollowing = intent.followed,
                    )
                }
            }
        }
    }

    /**
     * Logs the action the click performs: a liked post logs UNLIKE, an unliked one logs LIKE.
     */
    fun toggleLike() = runClick(PostDetailAction.LIKE, PostDetailAction.UNLIKE, { it.liked }, PostDetailIntent.ToggleLike)

    fun toggleFavorite() = runClick(PostDetailAction.FAVORITE, PostDetailAction.UNFAVORITE, { it.collected }, PostDetailIntent.ToggleCollection)

    /**
     * The intent is built from the post read before the flip. With authorFollowing false, the
     * state shows true at once and SetFollowing(true) is dispatched.
     */
    fun toggleFollow() = runClick(PostDetailAction.FOLLOW, PostDetailAction.UNFOLLOW, { it.authorFollowing }) { post ->
        // The follow state flips at once; a failed request flips it back.
        uiState.update { it.copy(post = it.post?.copy(authorFollowing = !post.authorFollowing)) }
        PostDetailIntent.SetFollowing(!post.authorFollowing)
    }

    /**
     * Logs the given action as is, unlike runClick, which picks it from the post's state.
     */
    fun unlockPattern(action: PostDetailAction) {
        uiState.value.post?.let { CommunityAnalytics.logPostDetailButtonClick(it.id, it.author.uid, action) }
        dispatch(PostDetailIntent.UnlockPattern) {}
    }

    fun deletePost() = dispatch(PostDetailIntent.DeletePost) {}

    fun loadMoreUnlockUsers() = dispatch(PostDetailIntent.LoadMoreUnlockUsers) {}

    // Logs the click as on or off from the shown post, clears the last error, then runs the intent.
    private fun runClick(
        on: PostDetailAction,
        off: PostDetailAction,
        isOn: (PostDetail) -> Boolean,
        intent: (PostDetail) -> PostDetailIntent,
    ) {
        // Without a loaded post there is nothing to log or act on, so the click is ignored.
        val post = uiState.value.post ?: return
        CommunityAnalytics.logPostDetailButtonClick(post.id, post.author.uid, if (isOn(post)) off else on)
        uiState.update { it.copy(interactionError = null) }
        dispatch(intent(post)) {}
    }

    /**
     * Wraps a fixed intent in a lambda for intents that do not depend on the post.
     */
    private fun runClick(on: PostDetailAction, off: PostDetailAction, isOn: (PostDetail) -> Boolean, intent: PostDetailIntent) =
        runClick(on, off, isOn) { intent }

    private fun updateVisibility(visible: Boolean) {
        isVisible = visible
        if (visible) {
            // pendingUpdate is cleared after this, so it is applied only once.
            pendingUpdate?.let(::applyPostResult)
            pendingUpdate = null
        }
    }

    // While hidden, keep the result for later; a loaded post is never replaced by a failure.
    private fun applyPendingUpdate(state: PostDetailState) {
        if (isVisible) {
            applyPostResult(state)
            return
        }
        val currentLoadedPost = pendingUpdate.loadedPost()
        val nextLoadedPost = state.loadedPost()
        // Example: a parked Loaded(post) followed by Failed keeps Loaded(post). Loaded with a null
        // post counts as not loaded and may be replaced.
        if (currentLoadedPost != null && nextLoadedPost == null) {
            return
        }
        pendingUpdate = state
    }

    /**
     * Always ends the loading state. The exit flag is true only when neither the result nor the
     * current state has a post. Failed, and Loaded with a null post, both keep the post already
     * shown.
     */
    internal fun applyPostResult(state: PostDetailState) {
        uiState.update { current ->
            current.copy(
                isLoading = false,
                shouldExitAfterInitialLoadFailure = when {
                    state.loadedPost() != null -> false
                    current.post != null -> false
                    else -> true
                },
                post = when (val resolved = state) {
                    is PostDetailState.Loaded -> resolved.post ?: current.post
                    PostDetailState.Failed -> current.post
                },
            )
        }
    }

    /**
     * Null for a null receiver, for Failed and for Loaded without a post.
     */
    private fun PostDetailState?.loadedPost(): PostDetail? = (this as? PostDetailState.Loaded)?.post

    /**
     * The post is read once at launch, so the block works on that snapshot even if the state
     * changes meanwhile.
     */
    private fun runInteraction(
        block: suspend (PostDetail) -> Unit,
    ) {
        val current = interactionJob
        if (current != null && current.isActive) return
        val post = uiState.value.post ?: return
        interactionJob = viewModelScope.launch {
            block(post)
            // The field is reset only when the block returns normally.
            interactionJob = null
        }
    }

    /**
     * Same single-flight pattern as runInteraction, using followJob.
     */
    private fun runFollow(
        block: suspend (PostDetail) -> Unit,
    ) {
        val current = followJob
        if (current != null && current.isActive) return
        val post = uiState.value.post ?: return
        followJob = viewModelScope.launch {
            block(post)
            followJob = null
        }
    }

    /**
     * Same single-flight pattern, using patternUnlockJob.
     */
    private fun runPatternUnlock(
        block: suspend (PostDetail) -> Unit,
    ) {
        val current = patternUnlockJob
        if (current != null && current.isActive) return
        val post = uiState.value.post ?: return
        patternUnlockJob = viewModelScope.launch {
            block(post)
            patternUnlockJob = null
        }
    }

    /**
     * imageCount is derived from the number of cover images.
     */
    private fun PostDetail.toPostSummary(): PostSummary = PostSummary(
        id = id,
        title = title,
        cover = cover,
        imageCount = coverImages.size,
        author = author,
        likeCount = likeCount,
        liked = liked,
    )

    private fun loadPost() {
        if (loadPostJob?.isActive == true) {
            return
        }
        // A parked Failed or an empty Loaded is dropped so the new result can land. A parked
        // loaded post is kept, so a failed reload while hidden cannot replace it.
        if ((pendingUpdate as? PostDetailState.Loaded)?.post == null) {
            pendingUpdate = null
        }
        // Set immediately, even while hidden; applyPostResult clears it when the result is
        // applied.
        uiState.update { state ->
            state.copy(isLoading = true)
        }
        loadPostJob = viewModelScope.launch {
            // unwrapOrThrow turns a failed result into an exception for runCatching. A null detail
            // becomes Loaded(null), which keeps the post already shown.
            runCatching {
                postRepository.loadPostDetail(postId)
                    .unwrapOrThrow()
                    ?.let(postInteractions::mergePost)
            }.onSuccess { post ->
                applyPendingUpdate(PostDetailState.Loaded(post = post))
            }.onFailure { error ->
                if (error is CancellationException) throw error
                PugLogger.error(
                    LOG_TAG,
                    "[loadPost] 帖子详情加载失败，postId=$postId",
                    error,
                )
                applyPendingUpdate(PostDetailState.Failed)
            }
        }
    }

    internal fun loadUnlockUsers(loadMore: Boolean) {
        if (unlockUsersJob?.isActive == true) return
        val state = uiState.value
        val post = state.post ?: return
        // loadMore uses unlockUsersNextPage and stops when it is null (no further page). A first
        // load after the list is loaded does nothing; otherwise it starts at page 1.
        val page = when {
            loadMore -> state.unlockUsersNextPage ?: return
            state.unlockUsersLoaded -> return
            else -> 1
        }
        unlockUsersJob = viewModelScope.launch {
            // The loading flag and error reset happen inside the coroutine, after the job has been
            // stored.
            uiState.update { current ->
                current.copy(
                    isLoadingUnlockUsers = true,
                    unlockUsersError = null,
                )
            }
            runCatching {
                postRepository.loadPatternUnlockUsers(
                    postId = post.id,
                    page = page,
                ).unwrapOrThrow()
            }.onSuccess { usersPage ->
                uiState.update { current ->
                    val baseUsers = if (loadMore) current.unlockUsers else emptyList()
                    current.copy(
                        unlockUsers = (baseUsers + usersPage.users).distinctBy { it.uid },
                        unlockUsersNextPage = usersPage.nextPage,
                        unlockUsersLoaded = true,
                        isLoadingUnlockUsers = false,
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                PugLogger.error(
                    LOG_TAG,
                    "[loadUnlockUsers] 解锁用户加载失败 postId=${post.id}",
                    error,
                )
                // The already loaded users stay; only the loading flag and error text change.
                uiState.update { current ->
                    current.copy(
                        isLoadingUnlockUsers = false,
                        unlockUsersError = AppText(R.string.detail_unlock_users_load_failed),
                    )
                }
            }
        }
    }

    /**
     * Success leaves the optimistic state as it is. On failure the flag is reverted only if the
     * shown post still has the same author.
     */
    private suspend fun toggleFollow(
        post: PostDetail,
        targetFollowing: Boolean,
    ) {
        runCatching {
            profileRepository.setFollowing(
                authorId = post.author.uid,
                following = targetFollowing,
            ).unwrapOrThrow()
        }.onFailure { error ->
            if (error is CancellationException) throw error
            PugLogger.error(
                LOG_TAG,
                "[toggleFollow] 关注失败 uid=${post.author.uid}",
                error,
            )
            uiState.update { current ->
                current.copy(
                    post = current.post
                        ?.takeIf { it.author.uid == post.author.uid }
                        ?.copy(authorFollowing = !targetFollowing)
                        ?: current.post,
                    interactionError = AppText(R.string.author_follow_failed),
                )
            }
        }
    }

    /**
     * Example: following uid A fails, so A's isFollowing is set back to false. The operating uid
     * is cleared after both success and failure.
     */
    internal suspend fun toggleUnlockUserFollow(
        uid: String,
        targetFollowing: Boolean,
    ) {
        runCatching {
            profileRepository.setFollowing(
                authorId = uid,
                following = targetFollowing,
            ).unwrapOrThrow()
        }.onFailure { error ->
            if (error is CancellationException) throw error
            PugLogger.error(
                LOG_TAG,
                "[toggleUnlockUserFollow] 关注失败 uid=$uid",
                error,
            )
            uiState.update { current ->
                current.copy(
                    unlockUsers = current.unlockUsers.map {
                        // Only the matching user is reverted; everyone else keeps their state.
                        if (it.uid == uid) {
                            it.copy(isFollowing = !targetFollowing)
                        } else {
                            it
                        }
                    },
                    unlockUsersError = AppText(R.string.author_follow_failed),
                )
            }
        }
        uiState.update { current ->
            current.copy(unlockUsersOperatingUid = null)
        }
    }

    /**
     * isUnlocking brackets the request. On success the detail URL goes to both unlockedDetailUrl
     * and sessionUnlockedDetailUrl, and the post is marked unlocked.
     */
    private suspend fun unlockPattern(
        post: PostDetail,
    ) {
        uiState.update { state ->
            state.copy(isUnlocking = true)
        }
        runCatching {
            postRepository.unlockPattern(post.id)
                .unwrapOrThrow()
        }.onSuccess { unlock ->
            if (unlock.postId != post.id) {
                showInteractionError(
                    AppText(R.string.detail_pattern_unlock_failed),
                )
                return@onSuccess
            }
            uiState.update { state ->
                state.copy(
                    unlockedDetailUrl = unlock.detailUrl,
                    sessionUnlockedDetailUrl = unlock.detailUrl,
                    post = state.post?.takeIf { it.id == post.id }?.copy(unlocked = true)
                        ?: state.post,
                )
            }
        }.onFailure { error ->
            if (error is CancellationException) {
                throw error
            }
            PugLogger.error(
                LOG_TAG,
                "[unlockPattern] 图纸解锁失败，postId=${post.id}",
                error,
            )
            // Insufficient points raises a flag for the UI, which clears it with
            // ConsumeShouldHandleInsufficientPoints, instead of showing an error text.
            if ((error as? HandledAppFailureException)?.reason == AppFailure.InsufficientPoints) {
                uiState.update { state ->
                    state.copy(shouldHandleInsufficientPoints = true)
                }
            } else {
                showInteractionError(
                    AppText(R.string.detail_pattern_unlock_failed),
                )
            }
        }
        // Reached after success, mismatch or failure, but skipped when cancellation is rethrown.
        uiState.update { state ->
            state.copy(isUnlocking = false)
        }
    }

    /**
     * Reads AppResult directly instead of unwrapOrThrow. The failure is logged without a
     * throwable.
     */
    private suspend fun deletePost(
        post: PostDetail,
    ) {
        uiState.update { state ->
            state.copy(
                interactionError = null,
                isDeletingPost = true,
            )
        }
        when (val result = postRepository.deletePost(post.id)) {
            is AppResult.Success -> {
                uiState.update { state ->
                    state.copy(
                        isDeletingPost = false,
                        shouldNavigateBackAfterDelete = true,
                    )
                }
            }

            is AppResult.Failure -> {
                PugLogger.error(
                    LOG_TAG,
                    "[deletePost] 删除帖子失败 postId=${post.id}",
                )
                uiState.update { state ->
                    state.copy(
                        interactionError = AppText(R.string.detail_delete_post_failed),
                        isDeletingPost = false,
                    )
                }
            }
        }
    }

    /**
     * Replaces any earlier interaction error; ClearInteractionError or the next click clears it.
     */
    private fun showInteractionError(message: AppText) {
        uiState.update { state ->
            state.copy(
                interactionError = message,
            )
        }
    }

    companion object {
        private const val LOG_TAG = "PostDetailViewModel"
    }
}
