package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.share.repository.ShareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sharedata.PostShareInfo

class LoadPostShareInvoker(
    val scope: CoroutineScope
): (String, (Result<PostShareInfo?>) -> Unit) -> Job {
    override fun invoke(postId: String, onResult: (Result<PostShareInfo?>) -> Unit): Job {
        val shareRepository = ShareRepository.instance
        // onResult runs inside the launched coroutine on the scope's dispatcher, not on the
        // caller's thread.
        return scope.launch {
            onResult(shareRepository.loadPostShare(postId))
        }
    }
}
