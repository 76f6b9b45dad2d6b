/*
 * Runs postDetailContentEffect in a coroutine whenever the unlock user count or the next-page
 * value in the UI state changes.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle

/**
 * 在解锁用户数量或分页信息变化时执行副作用。
 */
internal class PostDetailLaunchedEffect(
	private val viewState: PostDetailUiState,
	private val lifecycle: Lifecycle,
	private val onRefresh: () -> Unit,
) {

	/** 在 LazyListScope 内部调用以注册副作用。 */
	@Composable
	fun LazyItemScope.Content() {
		// A change of either key cancels the running effect and starts a new one.
		LaunchedEffect(viewState.unlockUsers.size, viewState.unlockUsersNextPage) {
			postDetailContentEffect(
				lifecycle = lifecycle,
				viewState = viewState,
				onRefresh = onRefresh,
			)
		}
	}
}
