/*
 * Merger function for summary like state, passed to each runner.
 */
package com.renvozo.belrovio.business.community

import community.model.PostSummary

/**
 * 把来源帖子的点赞状态合并进列表帖子的函数对象。
 */
internal class PostSummaryMerger(
    private val coordinator: PostSummaryInteractionCoordinator,
) : (PostSummary, PostSummary) -> PostSummary {
    /**
     * Only liked and likeCount come from the second post.
     */
    override fun invoke(cached: PostSummary, merged: PostSummary) = cached.copy(
        likeCount = merged.likeCount,
        liked = merged.liked
    )
}
