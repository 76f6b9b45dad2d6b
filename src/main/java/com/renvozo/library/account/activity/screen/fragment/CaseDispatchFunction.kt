/*
 * Packs several unrelated zero-argument callbacks into one Function0 class, choosing the body by
 * the kind code given at construction and casting the two stored arguments to the types that body
 * needs. The caller must pair each kind with arguments of the matching types, or invoke fails with
 * a ClassCastException. Most bodies perform a side effect and return Unit, kind 3 returns a
 * Boolean for paging, and every kind not handled above returns a message string.
 */
package com.renvozo.library.account.activity.screen.fragment

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableIntState
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.community.CommunityCardTarget
import com.renvozo.belrovio.business.community.feed.CommunityViewModel
import com.renvozo.belrovio.business.search.SearchPageState
import com.renvozo.belrovio.foundation.debug.panel.DebuggerItem
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.datetime.internal.format.parser.NumberSpanParserOperation
import community.model.PostSummary

class CaseDispatchFunction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function0<Any?> {

    /**
     * Kinds 0 to 5 select fixed bodies, and every other value, including negatives, falls through
     * to the message-building branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> RecentLoginFragment.startPhoneLogin(first as RecentLoginFragment, second as BaseAccountSdkActivity)
        1 -> {
            val onSelect = first as Function1<Int, Any?>
            val counter = second as MutableIntState
            onSelect.invoke(0)
            // The counter is bumped after the selection on every call, so anything reading it sees
            // each click even when index 0 was already selected.
            counter.intValue += 1
            Unit
        }
        2 -> {
            val post = first as PostSummary
            val viewModel = second as CommunityViewModel
            // The logged target reflects the like state before any action: a liked post logs
            // UNLIKE and an unliked one logs LIKE. The post actions are then opened for the same
            // id.
            CommunityAnalytics.logDrawingCardClick(
                post.id,
                CommunityAnalyticsTab.DISCOVER,
                if (post.liked) CommunityCardTarget.UNLIKE else CommunityCardTarget.LIKE,
            )
            viewModel.openPostActions(post.id)
            Unit
        }
        3 -> {
            val gridState = first as LazyStaggeredGridState
            val pageState = second as SearchPageState
            // With nothing visible the index falls back to 0. With an empty item list lastIndex is
            // -1, so the threshold is -7 and the result only depends on whether nextPageKey is
            // non-null. Example: 30 items give lastIndex 29 and threshold 23, so a last visible
            // index of 23 with a next key returns true.
            val lastVisibleItemIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Load the next page once the last visible item is within six of the end
            pageState.nextPageKey != null && lastVisibleItemIndex >= pageState.items.lastIndex - 6
        }
        4 -> {
            (first as Function1<DebuggerItem, Any?>).invoke(second as DebuggerItem)
            Unit
        }
        5 -> {
            val onSelect = first as Function1<Int, Any?>
            // A null value throws IllegalStateException before onSelect runs.
            val value = checkNotNull(second as Int?)
            onSelect.invoke(value)
            Unit
        }
        else -> {
            val digitCount = first as IntRef
            // This branch only builds and returns the message and throws nothing itself, so
            // reporting it is up to the caller.
            val parser = second as NumberSpanParserOperation<*>
            "Only found " + digitCount.element + " digits in a row, but need to parse " + parser.b()
        }
    }
}
