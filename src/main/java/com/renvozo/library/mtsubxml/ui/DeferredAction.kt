/*
 * Runs one of five small UI actions chosen by kind, with first and second as that action's two
 * inputs, so one Function0 type can stand in for several lambdas. Each branch casts its inputs to
 * the types it expects, so a kind paired with inputs of other types fails with ClassCastException
 * when invoked. Only kind 2 returns a value, a Boolean; every other kind returns Unit.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import api.model.ProductListData.ListData
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.community.feed.CommunityFeedUiState
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.guide.CreationGuideState
import com.renvozo.belrovio.business.creation.trackCreateSuccessClick
import analytics.AnalyticsTracker

class DeferredAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val subRenewData = first as ListData?
                val dialogFragment = second as LanveBexDialogFragment
                // A null product leaves the dialog untouched; isUserClick = false marks the
                // selection as made by code rather than a tap.
                subRenewData?.let { data ->
                    dialogFragment.selectProduct(data, isUserClick = false)
                }

            }
            1 -> {
                val keyboardController = first as SoftwareKeyboardController?
                val showResetConfirm = second as MutableState<Boolean>
                // The show event is tracked and the flag set whether or not a keyboard controller
                // exists.
                keyboardController?.hide()
                AnalyticsTracker.track(
                    tag = "BeanWarehouseAnalytics",
                    eventName = "bean_house_reset_pop_show"
                )
                showResetConfirm.value = true
            }
            2 -> {
                val gridState = first as LazyStaggeredGridState
                val feedState = second as CommunityFeedUiState
                // With no visible items the index falls back to 0.
                val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.maxOfOrNull { it.index } ?: 0
                // True when another page should be fetched: a cursor exists, no refresh or load is
                // running, no earlier page failed, and the last visible item is within 9 of the
                // end. Example: 30 posts give a threshold of 21, so index 21 or higher triggers
                // it.
                return feedState.nextCursor != null &&
                    !feedState.isRefreshing &&
                    !feedState.isLoadingMore &&
                    feedState.paginationError == null &&
                    lastVisibleIndex >= feedState.posts.size - 9
            }
            3 -> {
                val source = first as CreationSource
                val guideState = second as CreationGuideState
                AnalyticsTracker.track(
                    "CreationAnalytics",
                    "create_notes_pop_click",
                    mapOf("source_from" to source.value, "func_name" to "图纸拆解")
                )
                // Both guide flags are cleared after the click is tracked.
                guideState.pending.value = false
                guideState.visible.value = false
            }
            else -> trackCreateSuccessClick(first as CreationSource, "编辑图纸", (second as GenerationCandidate).itemId)
        }
        return Unit
    }
}
