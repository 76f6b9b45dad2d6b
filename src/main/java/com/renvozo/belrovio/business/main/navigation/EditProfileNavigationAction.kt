/*
 * Sets the session's pending flag. When an activity is present, it then opens the profile through
 * the account service and records a page_start analytics event for the edit-profile page.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import android.app.Activity
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.profile.ProfilePage
import analytics.AnalyticsTracker

class EditProfileNavigationAction(
    val session: PendingHolder,
    val activity: Activity?,
    val appState: AccountService,
) : Function0<Unit> {
    override fun invoke() {
        // The flag is set even when activity is null, in which case nothing else happens.
        session.pending.value = true
        val currentActivity = activity
        if (currentActivity != null) {
            appState.openProfile(currentActivity)
            val page = ProfilePage.EDIT_PROFILE
            val pageId = page.pageId
            AnalyticsTracker.track("PelnoMex", "page_start", mapOf("page_id" to pageId.value))
        }
    }
}
