/*
 * Helpers that read or replace one channel's feed inside CommunityUiState and rebuild a feed's
 * post list by id without mutating it.
 */
package com.renvozo.belrovio.business.community.feed

import community.model.PostSummary

fun CommunityUiState.channelFeed(channel: CommunityChannel): CommunityFeedUiState =
    when (channel) {
        CommunityChannel.Discover -> discoverFeed
        CommunityChannel.Following -> followingFeed
    }

/**
 * Returns a copy in which only the named channel's feed is swapped, leaving the other feed as it
 * was.
 */
fun CommunityUiState.withChannelFeed(
    channel: CommunityChannel,
    state: CommunityFeedUiState
): CommunityUiState = when (channel) {
    CommunityChannel.Discover -> copy(discoverFeed = state)
    CommunityChannel.Following -> copy(followingFeed = state)
}

/**
 * Every post with a matching id is replaced in place; with no match the list keeps its content and
 * order.
 */
fun CommunityFeedUiState.replacePost(post: PostSummary): CommunityFeedUiState = copy(
    posts = posts.map { item ->
        if (item.id == post.id) {
            post
        } else {
            item
        }
    }
)

/**
 * Drops every post with that id; an unknown id changes nothing.
 */
fun CommunityFeedUiState.removePost(postId: String): CommunityFeedUiState =
    copy(posts = posts.filterNot { it.id == postId })
