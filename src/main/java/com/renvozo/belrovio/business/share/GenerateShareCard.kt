/*
 * Turns a post into a share card: its title, author nickname, cover, avatar and id become the
 * renderer input, with a localized open hint that embeds the post id.
 */
package com.renvozo.belrovio.business.share

import android.app.Activity
import com.renvozo.belrovio.R
import community.model.PostDetail

internal suspend fun generateShareCard(
    activity: Activity,
    post: PostDetail,
    shareCardService: ShareCardRenderer,
    onResult: (Result<CommunityShareCard>) -> Unit,
) {
    // The renderer's Result goes to the callback unchanged, and nothing generateCard throws is
    // caught here.
    onResult(
        shareCardService.generateCard(
            context = activity,
            input = CommunityShareCardInput(
                displayTitle = post.title,
                authorName = post.author.nickname,
                coverUrl = post.cover.url,
                avatarUrl = post.author.avatarUrl.orEmpty(),
                postId = post.id,
                openHint = activity.getString(R.string.share_card_open_hint, post.id),
            ),
        ),
    )
}
