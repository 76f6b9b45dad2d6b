/*
 * Draws the post's pattern summary as a lazy list item, framed above and below by dividers inset
 * 15dp on each side.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import community.model.PostDetail

/**
 * 帖子详情的图案摘要区域，上下带分割线，仅在摘要存在时展示。
 */
internal class PostDetailDividerItem(
	private val post: PostDetail,
) {

	/** 渲染图案摘要及其上下分割线。 */
	@Composable
	fun LazyItemScope.Content() {
		// When patternSummary is null, nothing is emitted, not even the dividers, so the item
		// contributes no content.
		post.patternSummary?.let { patternInfo ->
			HorizontalDivider(
				modifier = Modifier.padding(horizontal = 15.dp),
				color = declarationDividerColor,
			)
			PatternSummary(patternInfo)
			HorizontalDivider(
				modifier = Modifier.padding(horizontal = 15.dp),
				color = declarationDividerColor,
			)
		}
	}
}
