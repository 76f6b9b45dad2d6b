package androidx.compose.animation.core

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.ext.ActionHolder
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity
import policy.PolicyUrls

/**
 * Zero-argument dispatcher bound to one target. The selector picks the behaviour, and the target
 * must match that branch's cast. Selectors 0 to 3 were the libraries' own lambdas, which the real
 * artifacts hold; nothing builds selectors 4 (the SSO fragment's rule view model) and 5 (the
 * user agreement opened from the main activity), so they are left out.
 */
class z_2(
    @JvmField val target: Any?,
    @JvmField val selector: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (selector) {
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
                    var url = "${PolicyUrls.baseUrl}/${doc.path}"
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
