/*
 * Implements a no-argument action that runs one of six bodies chosen by an integer selector. It
 * reads its inputs from the two values captured at construction and casts each to what the chosen
 * body needs. Branches 2 to 5 perform side effects such as navigation, analytics, clipboard writes
 * and callback dispatch, and return Unit. Branches 0 and 1 return whatever their delegated call
 * returns.
 */
package androidx.compose.animation.core

import app.profile.scroll.ProfileAnalytics
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.MutableState
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.Publish
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.VisitorProfileButton
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import kotlinx.coroutines.channels.Channel
import app.toast.ToastHelper

/**
 * No-argument action holding two captured values; [selector] picks the body that runs.
 */
class FiveWayAction(
    val selector: Int,
    val first: Any?,
    val second: Any?
) : Function0 {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> {
                AnimateAsStateKt.a(first as Channel<*>, second)
            }
            1 -> {
                TextFieldSelectionManager_androidKt.k(first as TextFieldSelectionManager, second as MutableState<*>)
            }
            2 -> {
                val navigator = first as BackStackNavigator
                val creationId = second as String
                // The creation id is passed as the second argument of the Publish destination; the
                // other arguments are fixed for this entry point.
                navigator.navigate(Publish(14, creationId, null, null))
                Unit
            }
            3 -> {
                val authorMeta = first as AuthorPageMeta
                val onClick = second as Function0
                // Tracking runs before the callback, so the click is recorded even if the callback
                // throws.
                ProfileAnalytics.trackVisitorButtonClick(authorMeta.author.id, VisitorProfileButton.FOLLOWERS)
                onClick.invoke()
                Unit
            }
            4 -> {
                // Copies the account UID to the clipboard
                val context = first as Context
                val account = second as AccountUiState
                // The literal is the standard clipboard service name, so the lookup yields the
                // system ClipboardManager.
                val clipboard = context.getSystemService("clipboard") as ClipboardManager
                val clip = ClipData.newPlainText("UID", account.userId)
                clipboard.setPrimaryClip(clip)
                // The toast is shown only after setPrimaryClip returns, so a failure while writing
                // the clip skips the confirmation.
                ToastHelper.show(R.string.profile_uid_copied)
                Unit
            }
            else -> {
                (first as Function1).invoke(second as ContentDeclarationType)
                Unit
            }
        }
    }
}
