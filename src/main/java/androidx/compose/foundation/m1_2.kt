/*
 * Lets one class stand in for several no-argument callbacks, chosen by an opcode. Each branch
 * casts the single captured receiver to its own expected type and then delegates, so the receiver
 * must match the opcode it was built with.
 */
package androidx.compose.foundation

import android.app.Activity
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.a
import androidx.compose.foundation.text.k
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.mtsubown.flow.PayHandler
import com.renvozo.mtsubown.flow.`PayHandler$activityLifecycleCallbacks$2$1`
import com.renvozo.belrovio.business.profile.sidebar.SidebarAnalytics
import dravozo.UserNotification

/** No-argument lambdas sharing a class; [opcode] selects the body that runs. */
class m1_2(@JvmField val receiver: Any?, @JvmField val opcode: Int) : () -> Any? {

    override fun invoke(): Any? = when (opcode) {
        0 -> ScrollNode.d((receiver as ScrollNode))
        1 -> k((receiver as TextLinkScope))
        2 -> TextFieldDecoratorModifierNode.k((receiver as TextFieldDecoratorModifierNode))
        3 -> a((receiver as TextFieldSelectionState))
        4 -> AccountAgreeRuleFragment.onAgreeRuleClicked((receiver as AccountAgreeRuleFragment))
        // Each call builds a new callbacks object bound to the captured handler; it does not reuse
        // an earlier one.
        5 -> `PayHandler$activityLifecycleCallbacks$2$1`((receiver as PayHandler))
        // Returns the activity as a FragmentActivity, or null when it is a plain Activity. A
        // receiver that is not an Activity at all throws ClassCastException before the safe cast
        // runs.
        6 -> ((receiver as Activity) as? FragmentActivity)
        else -> {
            // Every opcode from 7 up reaches this branch. It records a click on the notification
            // card with its id and returns Unit.
            SidebarAnalytics.trackOfficialMessage("msg_page_card_click", (receiver as UserNotification).id)
            Unit
        }
    }
}
