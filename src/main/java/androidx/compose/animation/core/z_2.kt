package androidx.compose.animation.core

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.MainActivity
import com.renvozo.belrovio.foundation.ext.ActionHolder
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity
import policy.PolicyUrls

/**
 * Zero-argument dispatcher bound to one target. The selector picks the behaviour, and the target
 * must match that branch's cast. Selectors 0 to 3 were the libraries' own lambdas, which the real
 * artifacts hold.
 */
class z_2(
    @JvmField val target: Any?,
    @JvmField val selector: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (selector) {
        4 -> {
            val fragment = target as AdSsoLoginFragment
            AdSsoLoginFragment.createRuleViewModel(fragment)
        }
        5 -> {
            val activity = target as MainActivity
            val requestCode = MainActivity.defaultRequestCode
            val policyDocument = PolicyDocument.USER_AGREEMENT
            // The document here is always USER_AGREEMENT, so the region suffix below is never
            // appended in this branch. It follows the same URL rule as selector 8.
            var policyUrl = "https://${PolicyUrls.host}/${policyDocument.path}"
            if (policyDocument == PolicyDocument.POINTS_RECHARGE_AGREEMENT) {
                policyUrl += "?region=CN"
            }
            val title = activity.getString(R.string.privacy_terms)
            val intent = Intent(activity, PrivacyAgreementActivity::class.java)
            intent.putExtra("extra_url", policyUrl)
            intent.putExtra("extra_title", title)
            activity.startActivity(intent)
            Unit
        }
        6 -> {
            (target as kotlin.enums.EnumEntries<*>).size
        }
        7 -> {
            val state = target as MutableState<Any?>
            // The state must hold a Number, and anything else throws. 2.7 truncates to 2 and
            // becomes 3.
            state.value = (state.value as Number).toInt() + 1
            Unit
        }
        8 -> {
            val context = target as Context
            val policyDocument = PolicyDocument.INVITE_CODE_POINTS_RULES
            val intent = PrivacyAgreementActivity.IntentFactory.createIntent(
                context = context,
                url = policyDocument.let { doc ->
                    var url = "https://${PolicyUrls.host}/${doc.path}"
                    if (doc == PolicyDocument.POINTS_RECHARGE_AGREEMENT) {
                        url += "?region=CN"
                    }
                    url
                },
                document = policyDocument
            )
            context.startActivity(intent)
            Unit
        }
        9 -> {
            val holder = target as ActionHolder
            val action = holder.action
            // The slot is cleared before invoking, so the action runs at most once, even if it
            // re-enters this branch or throws.
            holder.action = null
            action?.invoke()
            Unit
        }
        else -> {
            (target as AutoCloseable).close()
            Unit
        }
    }
}
