package com.renvozo.belrovio.business.main

import android.app.Activity
import com.renvozo.belrovio.business.publish.openPolicyDocument
import com.renvozo.belrovio.foundation.policy.PolicyDocument

/**
 * Opens the review rules document in the policy page. When activity is null, a call does
 * nothing.
 */
internal class OpenCommunityReportRulesAction(
    private val activity: Activity?,
) : () -> Unit {
    override operator fun invoke() {
        val document = PolicyDocument.REVIEW_RULES
        // Nothing to open without a host activity.
        if (activity != null) {
            openPolicyDocument(null, null, activity, document)
        }
    }
}
