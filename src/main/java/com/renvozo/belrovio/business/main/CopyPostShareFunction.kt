/*
 * Adapts PostShareManager.copyPostShare to a (String, PostShareContent) -> Result<Unit> function,
 * passing label and content through and returning its Result unchanged.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.share.PostShareManager
import share.PostShareContent

private class CopyPostShareFunction(
    private val receiver: PostShareManager,
) : (String, PostShareContent) -> Result<Unit> {
    override fun invoke(label: String, content: PostShareContent): Result<Unit> {
        return receiver.copyPostShare(label, content)
    }
}
