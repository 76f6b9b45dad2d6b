/*
 * Defines profile failures that also convert themselves to an AppFailure; the published-posts case
 * becomes Unavailable with its exception message, or an empty string when that message is null.
 */
package com.renvozo.belrovio.business.profile.model

import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppFailureProvider

sealed class SelfProfileException(
    message: String,
) : Exception(message), AppFailureProvider {
    abstract override fun toAppFailure(): AppFailure

    class PublishedPostsUnavailable : SelfProfileException("后端尚不能只返回本人已发布帖子") {
        override fun toAppFailure(): AppFailure.Unavailable = AppFailure.Unavailable(message = message.orEmpty())
    }
}
