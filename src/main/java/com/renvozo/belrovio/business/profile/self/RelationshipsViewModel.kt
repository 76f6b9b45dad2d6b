/*
 * Keeps the following and followers lists for one account's relationship screen, and pages each
 * list on its own through the repository using a cursor. All screen state sits in one StateFlow,
 * and each tab's state is replaced whole by copy. One-off failures go out on a separate shared
 * flow. The initial tab loads in init, any other tab loads the first time it is selected, and
 * loadMore appends pages while a cursor remains. Follow toggles never edit the lists here; a
 * collector on the data source's follow events patches both lists.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.foundation.result.AppResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import relation.RelationshipUser

class RelationshipsViewModel(
    private val accountId: String,
    initialTab: SelfRelationshipTab,
    private val repository: SelfProfileRepository,
) : ViewModel() {
    internal val state = MutableStateFlow(
        RelationshipsUiState(
            selectedTab = initialTab,
            followingState = RelationshipTabUiState(),
            followersState = RelationshipTabUiState(),
        ),
    )

    val uiState: StateFlow<RelationshipsUiState> = state.asStateFlow()

    /**
     * There is no replay, so an event emitted while nothing collects is lost; the two extra slots
     * let slow collectors fall behind by two events before emit suspends.
     */
    private val feedbackEvents = MutableSharedFlow<RelationshipFeedback>(
        extraBufferCapacity = 2,
    )
    val feedbackFlow = feedbackEvents.asSharedFlow()

    /**
     * Holds the last job launched for each tab; loadPage checks it so each tab runs at most one
     * load at a time.
     */
    private val pageJobs = mutableMapOf<SelfRelationshipTab, Job>()

    init {
        loadPage(tab = initialTab, reset = true)

        // 根据关注事件同步两个列表
        SelfProfileRepository
            .requireRelationshipDataSource().followFlow
            .onEach { event ->
                if (event.uid != accountId) return@onEach
                val user = event.user
                // Example: an event for uid "b" with isFollowing true, while following holds [a,
                // c] and is loaded, gives [b, a, c]. An unfollowed user who is already listed
                // stays in the list with updated data.
                state.update { current ->
                    val following = if (current.followingState.users.any { it.uid == user.uid }) {
                        current.followingState.replaceUser(user)
                    } else if (user.isFollowing && current.followingState.loaded) {
                        current.followingState.copy(users = listOf(user) + current.followingState.users)
                    } else {
                        current.followingState
                    }
                    // The followers list only updates users it already holds; it never adds
                    // anyone.
                    val followers = current.followersState.replaceUser(user)
                    // Any follow event for this account clears the in-progress uid, whichever user
                    // it concerns.
                    current.copy(followingState = following, followersState = followers, operatingUid = null)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * 切换关注状态，失败时清除操作状态并发出反馈。
     */
    fun toggleFollowing(user: RelationshipUser) {
        viewModelScope.launch {
            // The new value is the opposite of the flag on the passed snapshot; on success this
            // class changes its lists only through the follow-event collector.
            when (
                val result = repository.setRelationshipFollowing(
                    accountId = accountId,
                    targetUid = user.uid,
                    following = !user.isFollowing,
                )
            ) {
                is AppResult.Success -> Unit
                is AppResult.Failure -> {
                    PugLogger.warn("RelationshipsVM", "[toggleFollowing] 更新关注关系失败 uid=${user.uid} reason=${result.reason}")
                    state.update { it.copy(operatingUid = null) }
                    feedbackEvents.emit(RelationshipFeedback.OPERATION_FAILED)
                }
            }
        }
    }

    /** Shows [tab], loading its first page the first time it is shown. */
    fun selectTab(tab: SelfRelationshipTab) {
        state.update { it.copy(selectedTab = tab) }
        // Reads state.value after the update, so the selection is already set when a load starts.
        if (!state.value.stateForTab(tab).loaded) loadPage(tab, reset = true)
    }

    /** The next page of [tab], while the server gives a cursor for one. */
    fun loadMore(tab: SelfRelationshipTab) {
        if (state.value.stateForTab(tab).nextCursor != null) loadPage(tab, reset = false)
    }

    /**
     * Starts again from the first page. A successful reload replaces the users already shown.
     */
    fun retry(tab: SelfRelationshipTab) = loadPage(tab, reset = true)

    /**
     * The when has no else branch, so adding a tab value will not compile until it is handled
     * here.
     */
    private fun RelationshipsUiState.updateTab(tab: SelfRelationshipTab, tabState: RelationshipTabUiState): RelationshipsUiState = when (tab) {
        SelfRelationshipTab.FOLLOWING -> copy(followingState = tabState)
        SelfRelationshipTab.FOLLOWERS -> copy(followersState = tabState)
    }

    internal fun loadPage(tab: SelfRelationshipTab, reset: Boolean) {
        // A reset or retry asked for while the same tab is still loading is dropped, not queued.
        if (pageJobs[tab]?.isActive == true) return

        val current = state.value.stateForTab(tab)
        // A reset loads from no cursor, which asks for the first page.
        val cursor = if (reset) null else current.nextCursor

        // Builds from the snapshot taken above and not from the lambda's state, and clears both
        // error flags before the request.
        state.update { state ->
            state.updateTab(
                tab = tab,
                tabState = current.copy(
                    loading = reset,
                    loadingMore = !reset,
                    failed = false,
                    paginationFailed = false,
                ),
            )
        }

        pageJobs[tab] = viewModelScope.launch {
            when (val result = repository.loadRelationships(accountId = accountId, tab = tab, cursor = cursor)) {
                is AppResult.Success -> {
                    val page = result.value
                    // Example: existing [a, b] plus a page [b, c] gives [a, b, c], because
                    // distinctBy keeps the first user with each uid.
                    val mergedUsers = (if (reset) emptyList() else current.users) + page.users
                    // Builds a fresh tab state, so every field not passed here, the loading flags
                    // among them, takes its constructor default.
                    state.update { state ->
                        state.updateTab(
                            tab = tab,
                            tabState = RelationshipTabUiState(
                                nextCursor = page.nextCursor,
                                users = mergedUsers.distinctBy { user -> user.uid },
                                loaded = true,
                            ),
                        )
                    }
                }
                is AppResult.Failure -> {
                    PugLogger.warn(TAG, "[loadPage] 加载关系列表失败 tab=$tab reason=${result.reason}")
                    // Restores the pre-load snapshot and sets only the error flag that matches the
                    // kind of load, so the users already loaded stay visible after a failed next
                    // page.
                    state.update { state ->
                        state.updateTab(
                            tab = tab,
                            tabState = current.copy(
                                loading = false,
                                loadingMore = false,
                                failed = reset,
                                paginationFailed = !reset,
                            ),
                        )
                    }
                }
            }
        }
    }

    private fun RelationshipTabUiState.replaceUser(user: RelationshipUser): RelationshipTabUiState {
        // Returns the same instance when the uid is missing, so the list is left untouched.
        if (users.none { it.uid == user.uid }) return this
        return copy(users = users.map { if (it.uid == user.uid) user else it })
    }

    private companion object {
        private const val TAG = "RelationshipsVM"
    }
}
