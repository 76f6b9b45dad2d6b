/*
 * Runs one of three actions chosen by an integer kind, using three untyped arguments whose meaning
 * depends on that kind. Kind 0 sets a pending flag and opens account settings. Kind 1 records a
 * card-click analytics event. Any other kind records a join-page click and shares a QR image to a
 * fixed app package, showing a toast if that fails. Arguments are cast on each call, so callers
 * must pass them in the order each branch expects.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.ProfileCardButton
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.sidebar.JoinCommunityButton
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.sidebar.CommunityQrImageActions
import com.renvozo.belrovio.business.profile.sidebar.SidebarAnalytics
import com.renvozo.belrovio.business.profile.self.toContentTab

import app.account.AccountService

import community.model.PostSummary

import app.profile.scroll.ProfileAnalytics

import app.toast.ToastHelper

/** 按 kind 执行三种动作之一：标记待处理并打开账号设置、作品卡片点击埋点、把社群二维码分享到 QQ。 */
internal class NavigationActionRunner(
    firstArg: Any?,
    kind: Int,
    secondArg: Any?,
    thirdArg: Any?,
) : () -> Unit {
    /**
     * These values are stored untyped and checked only when invoke casts them, where a wrong type,
     * or a null for a non-nullable cast, throws.
     */
    val kind: Int = kind
    val firstArg: Any? = firstArg
    val secondArg: Any? = secondArg
    val thirdArg: Any? = thirdArg

    /** Executes the concrete action represented by this runner. */
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val pendingHolder = firstArg as PendingHolder
                val activity = secondArg as Activity?
                val accountService = thirdArg as AccountService
                // The flag is set whether or not an activity is present; a null activity only
                // skips opening settings.
                pendingHolder.pending.value = true
                activity?.let(accountService::openAccountSettings)
            }
            1 -> {
                val session = firstArg as AccountUiState
                val post = secondArg as PostSummary
                val tab = thirdArg as SelfProfileTab
                // Content type and button are fixed, so only the user, post, author and tab vary
                // between events.
                ProfileAnalytics.trackCardClick(
                    userId = session.userId,
                    contentId = post.id,
                    authorId = post.author.uid,
                    tab = tab.toContentTab(),
                    contentType = AnalyticsContentType.DRAWING,
                    button = ProfileCardButton.CARD
                )
            }
            else -> {
                val context = firstArg as Context
                val imageUri = secondArg as Uri
                val notSupportText = thirdArg as String
                // The click is tracked before sharing, so it is recorded even when sharing fails.
                SidebarAnalytics.trackJoinPageButtonClick(JoinCommunityButton.SHARE_QQ)
                val result = CommunityQrImageActions.shareImage(
                    context = context,
                    imageUri = imageUri,
                    packageName = "com.tencent.mobileqq"
                )
                if (result.isFailure) {
                    ToastHelper.show(notSupportText)
                }
            }
        }
    }
}
