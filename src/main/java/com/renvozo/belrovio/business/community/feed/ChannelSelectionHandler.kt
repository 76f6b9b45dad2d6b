/*
 * Handles a channel tab click: logs an analytics event with the tab name, then either passes
 * Following to an external callback or switches the selected channel to Discover.
 */
package com.renvozo.belrovio.business.community.feed

import analytics.AnalyticsTracker

import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import kotlinx.coroutines.flow.update

/**
 * 频道选择处理器。
 */
class ChannelSelectionHandler(
    private val onOpenCommunity : Function1<() -> Unit, Unit>,
    private val viewModel: CommunityViewModel) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // The argument must be a CommunityChannel; any other value makes this cast throw.
        val channel = p1 as CommunityChannel
        val activeTab = when (channel) {
            CommunityChannel.Discover -> CommunityAnalyticsTab.DISCOVER
            CommunityChannel.Following -> CommunityAnalyticsTab.FOLLOWING
        }
        AnalyticsTracker.track("CommunityAnalytics", "drawing_page_tab_click",
                mapOf("button_name" to activeTab.value))
        // 关注频道交给外部回调处理
        if (channel == CommunityChannel.Following) {
            // The selection is not changed here; the callback receives a Following refresh that it
            // can run when it chooses.
            onOpenCommunity.invoke({ viewModel.refresh(CommunityChannel.Following) })
            return
        }
        viewModel._uiState.update {
            it.copy(selectedChannel = CommunityChannel.Discover)
        }
    }
}
