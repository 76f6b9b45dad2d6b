/*
 * Whenever the user is not logged in, including on first composition, this clears every piece of
 * share state passed in and cancels any running share job.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.share.CommunityShareCard
import kotlinx.coroutines.Job
import share.PostShareContent

/**
 * 退出登录后清空分享相关状态，并取消进行中的分享任务
 */
@Composable
internal fun ShareResetEffect(
    isLoggedIn: Boolean,
    shareOperationToken: MutableState<Int>,
    showSharePanel: MutableState<Boolean>,
    shareCard: MutableState<CommunityShareCard?>,
    isPreparingShare: MutableState<Boolean>,
    isSavingShareCard: MutableState<Boolean>,
    postShareContent: MutableState<PostShareContent?>,
    postShareJob: MutableState<Job?>
) {
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            // The token is incremented rather than reset, so the new value differs from every
            // earlier one.
            shareOperationToken.value = shareOperationToken.value + 1
            showSharePanel.value = false
            shareCard.value = null
            isPreparingShare.value = false
            isSavingShareCard.value = false
            postShareContent.value = null
            // Cancelling comes before clearing the reference, because once it is null the job can
            // no longer be reached here.
            postShareJob.value?.cancel()
            postShareJob.value = null
        }
    }
}
