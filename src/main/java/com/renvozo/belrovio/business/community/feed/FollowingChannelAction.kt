/*
 * Starts an initial load of the following feed only when the view model's topic is non-null, and
 * otherwise does nothing.
 */
package com.renvozo.belrovio.business.community.feed

internal class FollowingChannelAction(
    val viewModel: CommunityViewModel
) : () -> Unit {
    override fun invoke(): Unit = if (viewModel.topic != null) viewModel.loadPage(CommunityChannel.Following, CommunityFeedLoadType.INITIAL) else Unit
}
