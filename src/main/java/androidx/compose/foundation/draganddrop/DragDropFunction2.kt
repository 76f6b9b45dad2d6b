/*
 * Adapts a two-argument function type to three bodies chosen by caseIndex over one captured value.
 * The bodies start a drag-and-drop transfer through the captured source node, toggle a post's
 * like, or order two notification categories for sorting. Every case casts the capture first, so a
 * capture of the wrong type throws before any work is done. Any caseIndex other than 0 or 1 runs
 * the comparison.
 */
package androidx.compose.foundation.draganddrop

import androidx.compose.ui.draganddrop.DragAndDropStartTransferScope
import androidx.compose.ui.geometry.Offset
import com.renvozo.belrovio.business.community.feed.CommunityViewModel
import com.renvozo.belrovio.business.profile.sidebar.NotificationFeedLoader
import dravozo.UserNotification
import community.model.PostDetail

/** Two-argument function over a captured value; the body is selected by [caseIndex]. */
class DragDropFunction2(
    @JvmField val captured0: Any?,
    @JvmField val caseIndex: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> startTransfer(p1 as DragAndDropStartTransferScope, p2 as Offset)
        1 -> toggleLike(p1 as PostDetail, p2 as Boolean)
        else -> compareCategories(p1 as NotificationFeedLoader.CategoryState, p2 as NotificationFeedLoader.CategoryState)
    }

    private fun startTransfer(p1: DragAndDropStartTransferScope, p2: Offset): Any? {
        return DragAndDropSourceNode.a(captured0 as DragAndDropSourceNode, p1, p2)
    }

    private fun toggleLike(p1: PostDetail, p2: Boolean): Any? {
        captured0 as CommunityViewModel
        return CommunityViewModel.toggleLike(p1, p2)
    }

    // Orders by the first pending notification: sort key, then id (numerically when both ids are numbers).
    private fun compareCategories(p1: NotificationFeedLoader.CategoryState, p2: NotificationFeedLoader.CategoryState): Int {
        captured0 as NotificationFeedLoader
        // The first() call throws on an empty collection, so both categories must hold at least
        // one pending notification.
        val first1 = p1.pending.first() as UserNotification
        val first2 = p2.pending.first() as UserNotification
        val id1 = first1.id
        val id2 = first2.id
        var r: Int = first1.sortKey.compareTo(first2.sortKey)
        if (r == 0) {
            // toLongOrNull yields null for non-numeric or out-of-range text. For example, with
            // equal sort keys, ids "9" and "10" compare numerically as 9 < 10, while "9" and "a10"
            // fall back to string order.
            val num1: Long? = id1.toLongOrNull()
            val num2: Long? = id2.toLongOrNull()
            if (num1 != null && num2 != null) {
                r = num1.compareTo(num2)
            } else {
                // String order would put "10" before "9", which is why the numeric path is tried
                // first.
                r = id1.compareTo(id2)
            }
        }
        return r
    }
}
