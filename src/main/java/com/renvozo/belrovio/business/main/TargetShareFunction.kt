/*
 * Adapts PostShareManager.targetShare to a (ShareTarget, PostShareContent) -> ShareStatus
 * function, returning the manager's status directly so the caller gets it as a return value
 * instead of through a callback.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.share.PostShareManager
import com.renvozo.belrovio.business.share.ShareTarget
import com.renvozo.belrovio.business.share.ShareStatus
import share.PostShareContent

private class TargetShareFunction(
    private val receiver: PostShareManager,
) : (ShareTarget, PostShareContent) -> ShareStatus {
    override fun invoke(target: ShareTarget, content: PostShareContent): ShareStatus {
        return receiver.targetShare(target, content)
    }
}
