/*
 * Renders one post cell of the profile's staggered grid, sized by the aspect ratio of its cover.
 * It fires onEffect when the self view shows the user's own first post.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import community.feed.card.CommunityPostCard
import community.model.PostSummary

// 列表项内部作用域处理（瀑布流 items 的内容）
@Suppress("LongParameterList", "UNUSED")
internal class ProfilePostGridItem(
    private val items: List<PostSummary>,
    private val onPostClick: (PostSummary) -> Unit,
    private val onPostLongClick: (PostSummary) -> Unit,
    private val isSelfView: Boolean,
    private val tabState: SelfProfileTabState,
    private val tab: SelfProfileTab,
    private val isOwnPost: Boolean,
    private val onEffect: () -> Unit,
) {
    @Composable
    operator fun LazyStaggeredGridItemScope.invoke(itemIndex: Int) {
        val post = items[itemIndex]
        val width = post.cover.width
        val height = post.cover.height
        CommunityPostCard(
            post,
            { onPostClick(post) },
            null,
            { onPostLongClick(post) },
            true,
            if (width != null && width > 0 && height != null && height > 0) {
                width.toFloat() / height
            } else {
                0.96132594f
            }
        )
        // The first post is matched by id against tabState.posts, not by itemIndex. The effect
        // reruns when the tab, post id or isOwnPost changes, and it calls onEffect only when
        // isOwnPost is true.
        if (isSelfView && post.id == tabState.posts.firstOrNull()?.id) {
            LaunchedEffect(tab, post.id, isOwnPost) {
                if (isOwnPost) onEffect()
            }
        }
    }
}
