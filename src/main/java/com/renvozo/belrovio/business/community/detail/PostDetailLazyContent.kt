/*
 * Adds the post detail screen's rows to a lazy list in a fixed order: cover, summary, pattern, an
 * optional unlocked-users section, and a closing spacer. Every row has a stable string key, so the
 * list can keep item state across recompositions.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import community.model.PatternUnlockUser
import community.model.PostDetail

private fun LazyListScope.PostDetailLazyContent(
    postDetail: PostDetail,
    state: PostDetailUiState,
    onCoverImageClick: (Int) -> Unit,
    isOwner: Boolean,
    onUnlockClick: () -> Unit,
    unlockExpandedState: MutableState<Boolean>,
    lifecycle: Lifecycle,
    onUnlockUserClick: (PatternUnlockUser) -> Unit,
    currentUserId: String,
    onUnlockUserAction: (PatternUnlockUser) -> Unit,
    onUnlockUserSecondaryAction: (PatternUnlockUser) -> Unit,
    onLoadMoreUnlockUsers: () -> Unit
) {
    // 帖子封面
    item(key = "cover") {
        PostDetailContentItem(postDetail, state, onCoverImageClick)
    }

    item(key = "summary") {
        SummaryContent(postDetail, isOwner, onUnlockClick)
    }

    // 图纸
    item(key = "pattern") {
        PatternContent(postDetail)
    }

    // 已解锁用户
    if (postDetail.likeCount > 0L) {
        // 展开/收起按钮
        item(key = "unlock-users-card") {
            // The whole unlocked-users section, card included, is emitted only when likeCount is
            // above zero.
            UnlockUsersCard(postDetail, state, unlockExpandedState)
        }

        val unlockUsers = state.unlockUsers
        // True only while loading with no users yet; for example, loading with three users already
        // shown gives false, so paging never shows the first-load text.
        val isFirstLoading = state.isUnlockUsersLoading && unlockUsers.isEmpty()

        // 仅在首次加载时展示文案
        if (isFirstLoading) {
            item(key = "unlock-users-loading") {
                UnlockUsersLoading(unlockExpandedState.value)
            }
        }

        // 用户列表
        items(unlockUsers, key = { user -> "unlock-user-${user.id}" }) { user ->
            UnlockUserItem(
                user,
                unlockExpandedState,
                state,
                lifecycle,
                onUnlockUserClick,
                currentUserId,
                onUnlockUserAction,
                onUnlockUserSecondaryAction
            )
        }

        // 加载更多
        if (unlockExpandedState.value && state.unlockUsersCursor != null) {
            // The load-more row appears only while the list is expanded and a cursor is present; a
            // null cursor hides it.
            item(key = "unlock-users-load-more") {
                LoadMoreContent(state, lifecycle, onLoadMoreUnlockUsers)
            }
        }

        // 底部空隙
        item(key = "unlock-users-bottom-space") {
            // This spacer closes the unlock section and is added on top of the general bottom
            // spacer that follows.
            BottomSpace()
        }
    }

    // 底部空隙
    item(key = "content-bottom-space") {
        BottomSpace()
    }
}
