/*
 * Handles a tap on the pattern. Viewers who are neither the author nor have unlocked the post get
 * the unlock dialog. Everyone else opens the pattern detail URL directly, with the click logged.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostDetailAction
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.model.PatternUnlockType
import community.model.PostDetail

/**
 * Pattern 点击处理：根据是否可直接查看触发解锁弹窗或直接加载详情。
 */
internal class UnlockClickHandler(
	private val post: PostDetail,
	private val currentUserId: String,
	private val onPatternSelected: (String) -> Unit,
	private val onShowUnlockDialog: (() -> Unit) -> Unit,
	private val viewState: State<PostDetailUiState>,
	private val viewModel: PostDetailViewModel,
) : () -> Unit {

	override fun invoke() {
		val isAuthor = currentUserId == post.author.uid
		val isUnlocked = post.unlocked
		// For example, a non-author on a locked FREE post gets VIEW_PATTERN, while any other
		// unlock type gets POINTS_UNLOCK. Authors and unlocked viewers always get VIEW_PATTERN.
		val buttonName = if (!isAuthor && !isUnlocked) {
			if (post.unlockType == PatternUnlockType.FREE) PostDetailAction.VIEW_PATTERN else PostDetailAction.POINTS_UNLOCK
		} else {
			PostDetailAction.VIEW_PATTERN
		}

		if (!isAuthor && !isUnlocked) {
			// The dialog receives the unlock call as its confirm action, and this branch logs no
			// click here.
			onShowUnlockDialog { viewModel.unlockPattern(buttonName) }
		} else {
			CommunityAnalytics.logPostDetailButtonClick(
				contentId = post.id,
				authorId = post.author.uid,
				action = buttonName,
			)
			// A detail URL unlocked earlier in this session takes precedence over the post's own
			// URL.
			onPatternSelected(viewState.value.sessionUnlockedDetailUrl ?: post.patternDetailUrl)
		}
	}
}
