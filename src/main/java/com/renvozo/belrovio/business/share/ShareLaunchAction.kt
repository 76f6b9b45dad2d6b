/*
 * Starts share card generation for a post on the given coroutine scope and passes the result, a
 * card that may be null, to the caller's callback.
 */
package com.renvozo.belrovio.business.share

import android.app.Activity
import community.model.PostDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在协程中生成分享图片并回调结果
 */
class ShareLaunchAction(
    private val activity: Activity?,
    private val scope: CoroutineScope,
    private val host: ShareCardRenderer,
) : (PostDetail, (Result<CommunityShareCard?>) -> Unit) -> Unit {

    override fun invoke(post: PostDetail, onResult: (Result<CommunityShareCard?>) -> Unit) {
        // A missing activity is reported synchronously, and no coroutine is launched.
        val currentActivity = activity ?: return onResult(
            Result.failure(IllegalStateException("当前页面不可生成分享图片"))
        )
        // The call returns at once, and onResult is handed to generateShareCard inside the
        // launched coroutine.
        scope.launch { generateShareCard(currentActivity, post, host, onResult) }
    }
}
