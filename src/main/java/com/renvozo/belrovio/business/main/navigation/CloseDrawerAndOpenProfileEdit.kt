/*
 * Closes the drawer, then sets the pending session-resume flag, even when there is no Activity.
 * Only when an Activity is present does it open the profile page through AccountService and track
 * a page_start event carrying the edit-profile page id.
 */
package com.renvozo.belrovio.business.main.navigation

import analytics.AnalyticsTracker
import android.app.Activity
import androidx.compose.material3.DrawerState
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.profile.ProfilePage
import app.account.AccountService

/**
 * 关闭抽屉并标记会话恢复；有 Activity 时打开资料编辑页并上报页面开始。
 */
internal suspend fun closeDrawerAndOpenProfileEdit(
    drawerState: DrawerState,
    sessionResumeState: PendingHolder,
    activity: Activity?,
    accountService: AccountService,
) {
    drawerState.close()
    sessionResumeState.pending.value = true
    activity?.let { hostActivity ->
        accountService.openProfile(hostActivity)
        AnalyticsTracker.track(
            "PelnoMex",
            "page_start",
            mapOf("page_id" to ProfilePage.EDIT_PROFILE.pageId.value),
        )
    }
}
