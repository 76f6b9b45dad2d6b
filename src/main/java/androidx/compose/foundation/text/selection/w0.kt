/*
 * Two-argument function with two captured values, where kind picks the branch and each value is
 * cast to the type its branch needs. Kind 0 forwards to another method. Kind 1 starts a login with
 * the PROFILE trigger, carrying an action built from the callback. The default branch is a
 * composable body that shows MainContent under the usual skip check.
 */
package androidx.compose.foundation.text.selection

import android.content.Context

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.renvozo.belrovio.business.main.AfterLoginAction
import com.renvozo.belrovio.business.main.MainContentKt
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class w0(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // The builder scope comes in as p1 and the Context as p2, and they are passed last, in
        // reverse order.
        0 -> TextFieldSelectionManager_androidKt.l(
            first as TextFieldSelectionManager,
            second as CoroutineScope,
            p2 as Context,
            p1 as TextContextMenuBuilderScope,
        )
        1 -> run {
            val coordinator = first as PostActionCoordinator
            val loginHelper = second as SessionLoginHelper
            val authorId = p1 as String
            val onAccepted = p2 as () -> Unit
            // AfterLoginAction receives onAccepted, the coordinator and the author id in that
            // order, plus a literal 0. This branch returns Unit whatever requireLogin does.
            loginHelper.requireLogin(AppLoginTrigger.PROFILE, AfterLoginAction(onAccepted, coordinator, authorId, 0))
            Unit
        }
        else -> run {
            val navigator = first as Route
            val onPreloadRegister = second as Flow<*>
            val composer = p1 as Composer
            val changed = p2 as Int
            // With changed = 2 the low bits equal 2 and the composer may skip, keeping its last
            // output; with changed = 3 they do not, and MainContent is called.
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-407098265, changed, -1, "com.renvozo.belrovio.business.main.MainRoot.<anonymous> (MainRoot.kt:14)")
                }
                // MainContent gets the captured route and flow with the same composer and 0 as its
                // own changed flags.
                MainContentKt.MainContent(navigator, onPreloadRegister, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
