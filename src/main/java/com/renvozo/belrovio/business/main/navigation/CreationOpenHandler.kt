/*
 * Opens a user's creation from its detail URL. A URL that is blank after trimming is logged and
 * reported with a toast; otherwise opening it as a web page is scheduled through runForwardAction.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.R
import app.candidate.CreationSummary
import logging.PugLogger
import app.toast.ToastHelper

class CreationOpenHandler(
    val runForwardAction: Function1<Any?, Any?>,
    val navigator: BackStackNavigator,
) : Function2<CreationSummary, Function0<Unit>, Unit> {
    override fun invoke(creation: CreationSummary, onStarted: Function0<Unit>) {
        val detailUrl = creation.detailUrl.trim()
        // Because of the trim, a whitespace-only URL counts as empty, and onStarted is then never
        // called.
        if (detailUrl.length == 0) {
            val message = "[openMyCreation] \u4f5c\u54c1\u7f3a\u5c11\u8be6\u60c5\u5730\u5740 creationId=" + creation.creationId
            PugLogger.error("AppShell", message)
            ToastHelper.show(R.string.creation_work_url_unavailable)
        } else {
            // The detail page opens as a web page; onStarted runs once it is pushed.
            runForwardAction.invoke({ if (navigator.openWeb(detailUrl)) onStarted() })
        }
    }
}
