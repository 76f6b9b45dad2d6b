/*
 * Fetches the server's share content for a profile, sending the profile id and display name, and
 * reports the outcome through a callback.
 */
package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.share.repository.ProfileShareRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import logging.PugLogger
import share.ProfileShareContent
import java.util.concurrent.CancellationException

internal suspend fun loadProfileShare(
    profileId: String,
    displayName: String,
    repository: ProfileShareRepository,
    onResult: (Result<ProfileShareContent>) -> Unit,
) {
    // Any exception from the repository call or from unwrapOrThrow is logged with the profile id
    // and passed on as a failure, except cancellation, which is rethrown.
    try {
        onResult(Result.success(repository.createProfileShare(profileId, displayName).unwrapOrThrow()))
    } catch (e: CancellationException) {
        // 协程取消不当作加载失败，继续向上抛出。
        throw e
    } catch (e: Throwable) {
        PugLogger.error(
            tag = "ProfileShareHost",
            message = "[load] 主页分享内容加载失败 profileId=$profileId",
            tr = e
        )
        onResult(Result.failure(e))
    }
}
