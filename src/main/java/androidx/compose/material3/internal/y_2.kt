/*
 * Implements a one-argument function chosen by caseIndex, with two values captured at construction
 * and cast for each case. Case 0 hands both captures and a focus state to BasicTooltipKt.e. Case 1
 * reloads products on a dialog when the argument is true. Any other index handles a failed like
 * toggle by logging it and notifying the callback pending for that post.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.pager.n
import androidx.compose.material3.TooltipState
import androidx.compose.ui.focus.FocusState
import api.model.ProductListData
import com.renvozo.library.mtsubxml.ui.LanveBexDialogFragment
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.foundation.style.AppText
import kotlinx.coroutines.CoroutineScope
import logging.PugLogger

class y_2(
    val caseIndex: Int,
    val firstCaptured: Any?,
    val secondCaptured: Any?,
) : Function1<Any?, Any?> {
    override operator fun invoke(arg1: Any?): Any? = when (caseIndex) {
        0 -> BasicTooltipKt.e(firstCaptured as CoroutineScope, secondCaptured as TooltipState, arg1 as FocusState)
        1 -> {
            val subDialog = firstCaptured as LanveBexDialogFragment
            val res = secondCaptured as ProductListData.ProductData
            // Only true triggers loadProducts; false returns Unit without touching the dialog.
            if (arg1 as Boolean) {
                subDialog.loadProducts(n(1, subDialog, res))
                Unit
            } else {
                Unit
            }
        }
        else -> {
            // This branch covers every caseIndex other than 0 and 1.
            val postId = firstCaptured as String
            val coordinator = secondCaptured as PostSummaryInteractionCoordinator
            val cause = arg1 as Throwable
            // After logging, the callback stored under postId is removed before it is invoked with
            // the like-failed text, so it fires at most once. If no callback is pending, nothing
            // is called.
            PugLogger.error(
                "PostSummaryInteractionCoordinator",
                "[toggleLike] \u70b9\u8d5e\u5931\u8d25 postId=" + postId,
                cause,
            )
            (coordinator.pendingCallbacks.remove(postId) as Function1<Any?, Any?>?)?.invoke(
                AppText(R.string.community_like_failed),
            )
            Unit
        }
    }
}
