/*
 * Adapts the coordinator's publish into a one-argument function, forwarding each post detail
 * unchanged.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail

internal class PostDetailCollectionPublisher(private val receiver: PostDetailInteractionCoordinator) :
    Function1<PostDetail, Unit> {
    override fun invoke(post: PostDetail) = receiver.publish(post)
}
