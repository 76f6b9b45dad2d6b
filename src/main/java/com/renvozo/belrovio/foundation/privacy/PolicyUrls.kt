/*
 * Builds a policy document's web address from the shared base URL and the document's path.
 */
package com.renvozo.belrovio.foundation.privacy

import com.renvozo.belrovio.foundation.policy.PolicyDocument

object PolicyUrls {

    fun buildPolicyUrl(document: PolicyDocument): String {
        val base = "${policy.PolicyUrls.baseUrl}/${document.path}"
        // Only the points recharge agreement gets the region=CN query, e.g. base/path?region=CN.
        return if (document == PolicyDocument.POINTS_RECHARGE_AGREEMENT) "$base?region=CN" else base
    }
}
