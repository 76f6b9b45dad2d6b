/*
 * Opens a policy document from the held activity. With a null activity the call does nothing;
 * otherwise openPolicyDocument receives the activity, the policy and two null arguments.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import com.renvozo.belrovio.business.publish.openPolicyDocument
import com.renvozo.belrovio.foundation.policy.PolicyDocument

internal class OpenPolicyAction(
    private val activity: Activity?,
) : (PolicyDocument) -> Unit {
    override fun invoke(policy: PolicyDocument) {
        val openPolicy: (Activity) -> Unit = { host -> openPolicyDocument(null, null, host, policy) }
        // 没有可用的 Activity 时不打开
        activity?.let(openPolicy)
    }
}
