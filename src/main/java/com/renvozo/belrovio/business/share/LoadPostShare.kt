/*
 * Fetches the server's share content for a post and hands it to a callback, logging failures and
 * reporting them as a failed Result.
 */
package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import logging.PugLogger
import share.PostShareContent
import java.util.concurrent.CancellationException

internal suspend fun loadPostShare(
    postId: String,
    shareRepository: ShareRepository,
    onResult: (Result<PostShareContent>) -> Unit,
) {
    // Cancellation is caught first so that it is rethrown rather than swallowed by the Throwable
    // branch.
    try {
        onResult(Result.success(shareRepository.createPostShare(postId).unwrapOrThrow()))
    } catch (e: CancellationException) {
        // 协程取消不当作加载失败，继续向上抛出。
        throw e
    } catch (e: Throwable) {
        PugLogger.error(
            tag = "CommunityShareHost",
            message = "[loadPostShare] 服务端分享内容加载失败，postId=$postId",
            tr = e
        )
        onResult(Result.failure(e))
    }
}
