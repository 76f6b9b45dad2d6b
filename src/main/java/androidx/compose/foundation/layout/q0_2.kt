/*
 * Runs one of ten no-argument actions on a captured value picked by the kind in a. These actions
 * forward to library helpers, start an API callback, build a state, finish the activity, or open a
 * membership entry. Others peek a Source, iterate a list, or probe window extensions by
 * reflection. The captured value must match the type each kind casts to.
 */
package androidx.compose.foundation.layout

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.mutableStateOf
import androidx.window.layout.SafeWindowLayoutComponentProvider
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.belrovio.business.main.MainActivity
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import app.window.WindowExtensionsLoader
import java.lang.reflect.Modifier
import kotlinx.io.Source
import logging.LanveBexLog
import pelnomex.SubscriptionPlans
import app.melnelin.MelneLinKit

/* No-argument callback whose body is chosen by [a]; [b] holds the captured value. */
class q0_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (a) {
            0 -> FlowColumnOverflowScopeImpl.b(b as FlowColumnOverflowScopeImpl)
            1 -> TextFieldSelectionState.g(b as TextFieldSelectionState)
            2 -> SafeWindowLayoutComponentProvider.e(b as SafeWindowLayoutComponentProvider)
            3 -> {
                val callback = b as ApiCallback
                LanveBexLog.info("LanveBexApiHelper", "getUserContract->onSubRequestComplete")
                callback.onStart()
                Unit
            }
            4 -> {
                // An empty list yields null, so the new state then starts with null.
                val low = (b as List<*>).firstOrNull() as MelneLinKit?
                mutableStateOf(low?.kitId)
            }
            5 -> {
                (b as MainActivity).finishAffinity()
                Unit
            }
            6 -> {
                (b as AppMembershipCoordinator).openMembershipEntry(SubscriptionPlans.subscriptionPlan1)
                Unit
            }
            // The peeked Source reads ahead without consuming bytes from the original.
            7 -> (b as Source).peek()
            8 -> (b as ArrayList<*>).iterator()
            else -> {
                val loader = b as WindowExtensionsLoader
                // Missing classes or methods throw from loadClass or getDeclaredMethod; otherwise
                // the result is true only when the method is public and returns WindowExtensions.
                val method = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider").getDeclaredMethod("getWindowExtensions")
                val returnType = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensions")
                method.returnType == returnType && Modifier.isPublic(method.modifiers)
            }
        }
    }
}
