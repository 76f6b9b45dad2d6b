/*
 * A single Function1 carries four captured values, and its selector chooses which of two bodies
 * the one argument goes to. Selector 0 passes the captured activity, user bean and two views, plus
 * the API result argument, to the QR code login callback. Any other selector treats the argument
 * as a LazyListScope and adds up to two items to a Compose lazy list from the captured message
 * center state. No cast is checked against the selector, so a mismatched argument throws
 * ClassCastException.
 */
package com.renvozo.library.account.activity.login

import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewList
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewState
import com.renvozo.belrovio.business.profile.sidebar.MessageOverviewActivityItem
import dravozo.MessageOverviewActivityEntity
import dravozo.NotificationUnreadSummary

// Shared one-argument callback; selector picks which captured behaviour runs
class SwitchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val selector: Int
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (selector) {
            0 -> return AccountQrCodeAuthLoginActivity.`onScanQrCodeResult$lambda$4`(
                first as AccountQrCodeAuthLoginActivity,
                second as AccountUserBean,
                third as View,
                fourth as View,
                obj as AccountApiResult<*>
            )
            else -> {
                val state = first as MessageCenterOverviewState
                val set = second as Set<*>
                val notificationUnreadSummary = third as NotificationUnreadSummary
                val onOpenAction = fourth as Function3
                val scope = obj as LazyListScope
                val activity: MessageOverviewActivityEntity? = state.activity
                // The activity item is added only when the state has one. Its key comes from the
                // id, which keeps the item's identity stable across recompositions; for example,
                // id 42 gives "activity-42".
                if (activity != null) {
                    scope.item(
                        key = "activity-" + activity.id,
                        content = composableLambdaInstance(
                            239196186, true,
                            MessageOverviewActivityItem(activity, set, notificationUnreadSummary, onOpenAction)
                        )
                    )
                }
                // The overview list is added only when there are notifications, so a state with no
                // activity and no notifications adds no items.
                if (!state.notifications.isEmpty()) {
                    scope.item(
                        key = "official-overview",
                        content = composableLambdaInstance(
                            -337856752, true,
                            MessageCenterOverviewList(state, set, notificationUnreadSummary, onOpenAction)
                        )
                    )
                }
                // Returns Unit because a LazyListScope builder does not produce a value.
                return Unit
            }
        }
    }
}
