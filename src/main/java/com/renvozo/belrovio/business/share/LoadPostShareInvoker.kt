/*
 * Function value for loading a post's share content: each call launches loadPostShare with
 * ShareRepository in the given scope, passes onResult through, and returns the Job so the caller
 * can cancel it.
 */
package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.share.repository.ShareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import share.PostShareContent

internal class LoadPostShareInvoker(
    val scope: CoroutineScope
): (String, (Result<PostShareContent?>) -> Unit) -> Job {
    override fun invoke(postId: String, onResult: (Result<PostShareContent?>) -> Unit): Job {
        val shareRepository = ShareRepository
        return scope.launch {
            loadPostShare(postId, shareRepository, onResult)
        }
    }
}
