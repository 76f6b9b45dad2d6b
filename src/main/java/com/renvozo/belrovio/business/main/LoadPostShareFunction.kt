/*
 * Adapts PostShareManager.loadPostShare to a function taking a post id and result callback,
 * returning the manager's Job so the caller can cancel or join the load.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.share.PostShareManager
import share.PostShareContent
import kotlinx.coroutines.Job

private class LoadPostShareFunction(
    private val receiver: PostShareManager,
) : (String, (Result<PostShareContent>) -> Unit) -> Job {
    override fun invoke(postId: String, callback: (Result<PostShareContent>) -> Unit): Job {
        return receiver.loadPostShare(postId, callback)
    }
}
