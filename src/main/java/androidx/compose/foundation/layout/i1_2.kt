/*
 * Runs one of several one-argument actions chosen by variant, and owner's expected type changes
 * with it. Variant 1 passes value as a Long to the SMS verify fragment's countdown update. Variant
 * 2 hands value, a no-argument action, to a two-argument callback together with the interaction
 * login trigger. Variant 3 builds a notification view model.
 */
package androidx.compose.foundation.layout

import androidx.compose.runtime.MutableState
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationKind
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationViewModel
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/**
 * Variant 4 and up ignore value and set the Boolean state to true. Variant 0 was the library's
 * own lambda, which the real artifact holds.
 */
class i1_2(val owner: Any?, val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (variant) {
            0 -> throw NoWhenBranchMatchedException()

            1 -> {
                NewAccountSdkSmsVerifyFragment.updateCountDown(
                    owner as NewAccountSdkSmsVerifyFragment,
                    value as Long,
                )
            }

            2 -> {
                val callback = owner as (Any?, Any?) -> Any?
                val action = value as () -> Any?
                callback.invoke(AppLoginTrigger.INTERACTION, action)
                Unit
            }

            3 -> {
                // Value is ignored here, and the new view model is returned as the call's result,
                // while variants 2 and up return Unit.
                OfficialNotificationViewModel((owner as OfficialNotificationKind))
            }

            else -> {
                (owner as MutableState<Boolean>).value = true
                Unit
            }
        }
}
