package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.R
import app.toast.ToastHelper

/** Shows the refresh-failure toast and clears the failure flag. */
internal fun reportRefreshFailure(state: NotificationFeedState, model: OfficialNotificationViewModel) {
    if (state.refreshFailed) {
        ToastHelper.show(R.string.sidebar_loading_failed)
        // Clearing the flag stops the same failure from toasting again.
        model.state = model.state.copy(refreshFailed = false)
    }
}
