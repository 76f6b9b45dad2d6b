/*
 * Handles a follow or unfollow tap on an unlock user. It logs an analytics event first, then flips
 * that user's follow flag in the view model's UI state right away, and finally launches the
 * request. Only one request runs at a time.
 */
package com.renvozo.belrovio.business.community.detail

import com.renvozo.belrovio.business.community.UnlockUserTarget
import community.model.PatternUnlockUser
import community.model.PostDetail
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.community.CommunityAnalytics

/**
 * 处理解锁用户列表中切换关注状态的点击事件。
 */
internal class ToggleUnlockFollowAction(
	private val post: PostDetail,
	private val user: PatternUnlockUser,
	private val viewModel: PostDetailViewModel,
) : () -> Unit {

	override fun invoke() {
		val postId = post.id
		val authorUid = post.author.uid
		val userId = user.uid
		val buttonName =
			if (user.isFollowing) UnlockUserTarget.UNFOLLOW else UnlockUserTarget.FOLLOW
		CommunityAnalytics.track(
			"content_info_page_unlock_user_click",
			CommunityAnalytics.buildUnlockParams(postId, authorUid, userId) + ("button_name" to buttonName.value),
		)

		val targetUid = user.uid
		// While a previous toggle job is still active, the tap is dropped, even though analytics
		// has already been sent.
		if (viewModel.unlockFollowJob?.isActive == true) {
			return
		}
		val targetUser =
			viewModel.uiState.value.unlockUsers.firstOrNull { it.uid == targetUid } ?: return

		// The new state is read from the current UI state, not from the captured user, so it
		// reflects earlier toggles even if this action holds an older user copy.
		val newFollowState = !targetUser.isFollowing

		viewModel.uiState.update { state ->
			state.copy(
				unlockUsers = state.unlockUsers.map { userInfo ->
					if (userInfo.uid == targetUid) {
						userInfo.copy(isFollowing = newFollowState)
					} else {
						userInfo
					}
				},
				unlockUsersOperatingUid = targetUid,
			)
		}

		// The job is stored on the view model so that the guard above can see it on the next tap.
		viewModel.unlockFollowJob = viewModel.viewModelScope.launch {
			viewModel.toggleUnlockUserFollow(targetUid, newFollowState)
		}
	}
}
