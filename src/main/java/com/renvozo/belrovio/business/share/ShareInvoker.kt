/*
 * Opens the system share for a post's link text from the held activity and returns the outcome as
 * a ShareStatus.
 */
package com.renvozo.belrovio.business.share

import android.app.Activity
import share.PostShareContent

/**
 * 带 Activity 上下文的分享调用
 */
internal class ShareInvoker(
    private val activity: Activity?,
    private val sharer: ShareGateway,
) : (ShareTarget, PostShareContent) -> ShareStatus {

    override fun invoke(target: ShareTarget, content: PostShareContent): ShareStatus {
        // With no activity it returns Failed without calling the gateway.
        val sourceActivity = activity ?: return ShareStatus.Failed
        // Only shareLinkText from the content is passed on, and the gateway's status is returned
        // as is.
        return sharer.createShareRequest(sourceActivity, target, content.shareLinkText)
    }
}
