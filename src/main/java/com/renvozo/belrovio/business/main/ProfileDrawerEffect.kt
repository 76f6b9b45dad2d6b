/*
 * Closes the drawer and marks the profile data as needing a refresh. It then opens the profile
 * screen and logs a page_start event for the edit-profile page.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState

import analytics.AnalyticsTracker

import com.renvozo.belrovio.business.profile.ProfilePage
import app.account.AccountService

internal suspend fun profileDrawerEffect(
    drawerState: DrawerState,
    profileSdkRefreshPending: MutableState<Boolean>,
    accountService: AccountService,
    activity: Activity?
) {
    // The close call is awaited first, so the flag and the profile launch only happen after the
    // drawer is shut.
    drawerState.close()
    // The flag is set even when activity is null and nothing is opened.
    profileSdkRefreshPending.value = true
    logProfilePageStart(
        accountService = accountService,
        activity = activity
    )
}

private fun logProfilePageStart(
    accountService: AccountService,
    activity: Activity?
) {
    // Without an activity, the profile screen is not opened and no event is logged.
    val currentActivity = activity ?: return
    accountService.openProfile(currentActivity)
    AnalyticsTracker.track(
        "PelnoMex",
        "page_start",
        mapOf("page_id" to ProfilePage.EDIT_PROFILE.pageId.value)
    )
}
