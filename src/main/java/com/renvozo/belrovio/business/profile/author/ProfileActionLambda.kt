/*
 * Runs one of two operations chosen by kind, each taking two untyped arguments. Kind 0 merges
 * follow data, and any other kind writes a share record, using the receiver as an optional
 * Activity.
 */
package com.renvozo.belrovio.business.profile.author

import android.app.Activity
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.share.ShareLauncher
import share.ProfileShareContent

internal class ProfileActionLambda(
    private val receiver: Any?,
    private val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        // ProfileStore's follow runner uses this kind. The result keeps the first profile but
        // takes isFollowing and followerCount from the second. The receiver must be a
        // ProfileStore, or the cast throws.
        0 -> {
            receiver as ProfileStore
            val resource = p1 as AuthorPageMeta
            val currentFollowState = p2 as AuthorPageMeta
            resource.copy(
                isFollowing = currentFollowState.isFollowing,
                followerCount = currentFollowState.followerCount,
            )
        }
        else -> {
            val cardId = p1 as String
            val resource = p2 as ProfileShareContent
            val activity = receiver as Activity?
            if (activity == null) {
                Result.failure<Any>(IllegalStateException("当前页面不可复制"))
            } else {
                ShareLauncher.writeShareRecord(activity, cardId, resource.shareText)
            }
        }
    }
}
