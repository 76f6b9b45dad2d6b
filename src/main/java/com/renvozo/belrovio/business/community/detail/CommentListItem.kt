/*
 * Renders the unlock-users card as a lazy list item, feeding it the post's unlock count and the
 * users held in the UI state. The expanded flag lives in a MutableState owned by the caller, so a
 * toggle here recomposes every reader of that state.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import community.model.PostDetail

/**
 * 解锁用户区域的渲染项。
 */
internal class CommentListItem(
	private val post: PostDetail,
	private val viewState: PostDetailUiState,
	private val expandedState: MutableState<Boolean>,
) {

	/** 渲染解锁用户卡片区域。 */
	@Composable
	fun LazyItemScope.Content() {
		// The toggle flips the shared state in place instead of calling back out to a handler.
		UnlockUsersCard(
			unlockCount = post.unlockCount,
			unlockUsers = viewState.unlockUsers,
			expanded = expandedState.value,
			onToggleExpand = {
				expandedState.value = !expandedState.value
			},
			modifier = Modifier.padding(
				start = 15.dp,
				top = 14.dp,
				end = 15.dp,
				bottom = 0.dp,
			),
		)
	}
}
