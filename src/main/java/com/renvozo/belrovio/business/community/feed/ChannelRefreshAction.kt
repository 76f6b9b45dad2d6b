/*
 * Callback that, when invoked, asks the view model to load the Discover channel's first page with
 * the INITIAL load type.
 */
package com.renvozo.belrovio.business.community.feed


/**
 * 频道刷新动作。
 */
internal class ChannelRefreshAction(private val viewModel: CommunityViewModel) : () -> Unit {

    override fun invoke() {
        val targetChannel = CommunityChannel.Discover
        // 关注频道仅在 topic 不为空时加载
        if (targetChannel != CommunityChannel.Following || viewModel.topic != null) {
            viewModel.loadPage(targetChannel, CommunityFeedLoadType.INITIAL)
        }
    }
}
