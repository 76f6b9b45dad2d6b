/*
 * Sets following to true for the author through ProfileRepository. Any result other than
 * AppResult.Success counts as failure: it shows the follow-failed toast before the callback
 * receives false. On success the callback receives true.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.foundation.result.AppResult
import app.toast.ToastHelper

/**
 * 请求关注作者，失败时提示，并回传是否成功。
 */
internal suspend fun requestFollow(
    dependencies: NavigationDependencies,
    authorId: String,
    onResult: (Boolean) -> Unit,
) {
    val result = ProfileRepository.setFollowing(authorId = authorId, following = true)
    val success = result is AppResult.Success<*>
    if (!success) {
        ToastHelper.show(R.string.author_follow_failed)
    }
    onResult(success)
}
