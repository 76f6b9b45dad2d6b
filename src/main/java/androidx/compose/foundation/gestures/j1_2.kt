/*
 * Groups several no-argument callbacks into one class. The constructor stores one captured object
 * and a kind number, and invoke casts that object to the type its kind expects before running the
 * matching body. Kinds 0 to 6 hand the target to a static helper on its own class. Kind 7 logs and
 * finishes an ApiCallback, and kind 8 decides whether to open the profile-guide publish picker.
 * Any other kind returns the classifier of the first KType in a captured list. If the kind and the
 * target type do not match, the cast throws ClassCastException.
 */
package androidx.compose.foundation.gestures

import analytics.placeholder
import android.content.Context
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.selection.SelectionManager
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.activity.`SwitchAccountActivity$onCreate$3`
import com.renvozo.library.account.util.SharedPreferences
import com.renvozo.library.appcia.io.IOOfficer
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator
import com.renvozo.belrovio.business.publish.PublishPatternsState
import com.renvozo.belrovio.business.publish.PublishPickerSource
import com.renvozo.belrovio.business.publish.matchesPickerState
import app.logging.MtssLog
import app.toast.ToastHelper

/** Zero-argument function that captures one reference; [kind] selects the body that [invoke] runs. */
class j1_2(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> ScrollableNode.e(target as ScrollableNode?)
        1 -> CoreTextFieldSemanticsModifierNode.f(target as CoreTextFieldSemanticsModifierNode?)
        2 -> TextFieldDecoratorModifierNode.s(target as TextFieldDecoratorModifierNode?)
        3 -> SelectionManager.a(target as SelectionManager?)
        4 -> `SwitchAccountActivity$onCreate$3`.invoke(target as SwitchAccountActivity?)
        5 -> SharedPreferences.edit(target as SharedPreferences?)
        6 -> IOOfficer.scheduleSevereDropSample(target as Context?)
        7 -> {
            // Kind 7 writes one info log line tagged LanveBexApiHelper, then calls onFinish on the
            // captured callback and returns Unit.
            val callback = target as ApiCallback
            MtssLog.info("LanveBexApiHelper", "createSubProductOrder->onSubRequestStart")
            callback.onFinish()
            Unit
        }
        8 -> {
            val coordinator = target as AppCreationCoordinator
            // Without a current account id the whole block does nothing and still returns Unit.
            val accountId = coordinator.currentAccountId()
            val pickerState = coordinator.pickerState
            if (accountId != null) {
                val source = PublishPickerSource.PROFILE_GUIDE
                // The cast requires the preload value to be a PublishPatternsState or null. takeIf
                // turns any state that does not match this account and the PROFILE_GUIDE source
                // into null, so a stale state left by another account takes the null branch.
                val readyState =
                    (pickerState.preloadState.value as PublishPatternsState?)
                        .takeIf { it.matchesPickerState(accountId, source) }
                when (readyState) {
                    is PublishPatternsState.AccountNetworkUnavailable -> {
                        coordinator.startProfileGuidePreload(accountId = accountId, isPriority = true)
                        ToastHelper.show(R.string.publish_picker_network_unavailable)
                    }
                    // With no matching state, a non-priority preload starts and the picker opens
                    // at once without waiting for it.
                    null -> {
                        coordinator.startProfileGuidePreload(accountId = accountId, isPriority = false)
                        pickerState.show(accountId, source)
                    }
                    else -> pickerState.show(accountId, source)
                }
            }
            Unit
        }
        else -> ((target as List<*>)[0] as kotlin.reflect.KType).classifier
    }
}
