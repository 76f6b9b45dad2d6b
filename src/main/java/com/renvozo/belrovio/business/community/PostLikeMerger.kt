/*
 * Adapts mergeLikeState to the merger function type that a runner takes.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail

/**
 * 把来源帖子的点赞状态合并进详情帖子的函数对象。
 */
internal class PostLikeMerger(
    private val coordinator: PostDetailInteractionCoordinator,
) : (PostDetail, PostDetail) -> PostDetail {
    /**
     * Keeps every field of the first post except liked and likeCount.
     */
    override fun invoke(cached: PostDetail, merged: PostDetail): PostDetail =
        PostDetailInteractionCoordinator.mergeLikeState(cached, merged)
}
