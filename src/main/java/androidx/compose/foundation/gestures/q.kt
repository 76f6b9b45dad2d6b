/*
 * Groups one-argument callbacks that capture two objects, callback and viewModel, whose real types
 * depend on kind. invoke casts both, together with p1, before use.
 */
package androidx.compose.foundation.gestures

import com.renvozo.library.account.activity.viewmodel.ViewModelAction
import com.renvozo.belrovio.business.creation.CreationCenterViewModel
import com.renvozo.belrovio.business.creation.data.CreationItem

/** One-argument function that captures two references; [kind] selects the body that [invoke] runs. */
class q(@JvmField val kind: Int, @JvmField val callback: Any?, @JvmField val viewModel: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 passes the queue, the request and a possibly null Throwable to a static helper.
        0 -> BringIntoViewRequestPriorityQueue.a(
            callback as BringIntoViewRequestPriorityQueue?,
            viewModel as ContentInViewNode.Request?,
            p1 as Throwable?
        )
        else -> {
            // Any other kind calls the two-argument callback with the CreationItem and with a
            // ViewModelAction built from the number 1, that same item and the possibly null view
            // model.
            val onItem = callback as (Any?, Any?) -> Any?
            val centerViewModel = viewModel as CreationCenterViewModel?
            val argument = p1 as CreationItem
            onItem.invoke(argument, ViewModelAction(1, argument, centerViewModel))
            Unit
        }
    }
}
