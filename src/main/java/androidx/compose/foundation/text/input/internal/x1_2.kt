/*
 * Adapts seven different one-argument callbacks to a single Function1 type. The constructor
 * captures a receiver b and a selector a, and each invoke casts b and p1 to the types its branch
 * expects before it delegates or assigns. Branches 0 to 4 return the delegate's result, while
 * branch 5 and the else branch return Unit. Any a other than 0 to 5 runs the else branch, so a
 * wrong selector fails as a ClassCastException.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.SnapshotMutableIntStateImpl
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import coil3.compose.internal.AbstractContentPainterNode

import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger


// Shared one-argument function; [a] picks which body runs against the captured [b].
class x1_2(
    val b: Any?,
    val a: Int,
) : Function1<Any?, Any?> {
    /**
     * The suppression covers the cast to Function0<Unit>, whose generic type cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? =
        when (a) {
            0 -> TextFieldDecoratorModifierNode.e(b as TextFieldDecoratorModifierNode, p1 as DragAndDropEvent)
            1 -> SelectionManager.h(b as SelectionManager, p1 as Long)
            2 -> SnapshotMutableIntStateImpl.b(b as SnapshotMutableIntStateImpl, p1 as Int)
            3 -> AbstractContentPainterNode.a(b as Placeable, p1 as Placeable.PlacementScope)
            4 -> AccountSdkSmsVerifyFragment.clearInputText(b as AccountSdkSmsVerifyFragment, p1 as Boolean)
            // The captured b must be a String, and it is written as the content description of the
            // receiver passed in.
            5 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = b as String
                Unit
            }
            else -> {
                (b as ProfileNavigationDependencies).loginGuard.requireLogin(
                    AppLoginTrigger.FOLLOW,
                    p1 as Function0<Unit>,
                )
                // The follow action p1 goes to requireLogin and is not run here.
                Unit
            }
        }
}
