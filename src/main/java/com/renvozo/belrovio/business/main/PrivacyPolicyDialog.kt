package com.renvozo.belrovio.business.main

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyUrls
import com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity
import com.renvozo.belrovio.foundation.startup.AppStartup

/**
 * The consent asked for at first start. Agreeing saves the consent, runs the initializers that
 * waited for it, then calls [onAgree]; disagreeing closes the app without saving anything.
 */
@Composable
fun PrivacyPolicyDialog(onAgree: () -> Unit) {
    val activity = LocalActivity.current
    val openPolicy = { document: PolicyDocument ->
        activity?.let {
            it.startActivity(PrivacyAgreementActivity.IntentFactory.createIntent(it, PolicyUrls.buildPolicyUrl(document), document))
        }
        Unit
    }
    PrivacyConsentBackdrop()
    PrivacyConsentLayer(
        onAgree = {
            AppStartup.instance.agreePrivacy()
            onAgree()
        },
        onDisagree = { activity?.finishAffinity() },
        onViewTerms = { openPolicy(PolicyDocument.USER_AGREEMENT) },
        onViewPrivacy = { openPolicy(PolicyDocument.PRIVACY_POLICY) },
    )
}
