/*
 * Wraps several unrelated single-argument callbacks in one class. The Int a picks the branch, and
 * b holds the captured value that the branch casts to its own type. The call argument is also cast
 * per branch, so a type mismatch on either value throws ClassCastException only when the lambda is
 * invoked. Branches 0 and 1 return whatever their static call returns, and every other branch
 * returns Unit.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.i0_2
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.profile.self.ProfileToggleListener
import io.ktor.client.engine.okhttp.g_2
import kotlin.Pair
import model.Post

class a2_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : (Any?) -> Any? {
    override fun invoke(arg1: Any?): Any? {
        // Any value of a other than 0 to 4, including a negative one, reaches the else branch.
        when (a) {
            0 -> {
                val node = b as TextFieldDecoratorModifierNode
                val tokens = arg1 as List<*>
                // The result of the static call is returned unchanged. The token list is not
                // checked beyond its cast to List.
                return TextFieldDecoratorModifierNode.w(node, tokens)
            }

            1 -> {
                val selectionManager = b as SelectionManager
                val offset = arg1 as Long
                return SelectionManager.d(selectionManager, offset)
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val seenDiscoverExposure = b as MutableSet<Pair<CommunityAnalyticsTab, String>>
                val postId = arg1 as String
                // Reports each post only the first time it is seen in the discover tab.
                if (seenDiscoverExposure.add(CommunityAnalyticsTab.DISCOVER to postId)) {
                    // add returns false when the same tab and post pair is already in the set, so
                    // a repeat skips the report. The set comes from whoever built the lambda, so
                    // the deduplication holds only as long as that set is reused across calls.
                    CommunityAnalytics.reportPostExposure(postId, CommunityAnalyticsTab.DISCOVER)
                }
                return Unit
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val onPostContentClick = b as (Any?, Any?) -> Any?
                val post = arg1 as Post
                // The post is passed twice: once directly, and once inside an i0_2 built with the
                // fixed value 4.
                onPostContentClick.invoke(post, i0_2(post, 4))
                return Unit
            }

            4 -> {
                // The cast allows null, so a missing listener makes the toggle do nothing rather
                // than throw.
                val onPrimaryActionClick = b as ProfileToggleListener?
                val checked = arg1 as Boolean
                onPrimaryActionClick?.onToggle(checked)
                return Unit
            }

            else -> {
                val completion = b as g_2
                @Suppress("UNUSED_VARIABLE")
                val cause = arg1 as Throwable?
                completion.T0(null)
                return Unit
            }
        }
    }
}
