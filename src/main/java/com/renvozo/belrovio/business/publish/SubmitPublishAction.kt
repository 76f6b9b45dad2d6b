/*
 * On tap, dismisses input and checks one snapshot of the UI state against the publish rules. It
 * logs a click event only when every rule passes, and then calls submit on the view model in every
 * case.
 */
package com.renvozo.belrovio.business.publish

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.model.PatternUnlockType

class SubmitPublishAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: PublishViewModel,
    private val uiStateHolder: State<PublishUiState>
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        keyboardController?.hide()
        // Read once so all of the checks below see the same state.
        val snapshot = uiStateHolder.value
        val unlockOk = snapshot.agreementAccepted
        // A paid unlock needs a whole number from 1 to 999: "0", "1000", " 5" and "abc" all fail.
        val coinOk =
            snapshot.unlockType == PatternUnlockType.FREE ||
                snapshot.unlockCoin.toIntOrNull()?.takeIf { it in 1..999 } != null
        val declOk = when (snapshot.declarationType) {
            ContentDeclarationType.NONE -> true
            ContentDeclarationType.ORIGINAL -> unlockOk
            // Derivative and repost also need a source name that contains non-whitespace text.
            ContentDeclarationType.DERIVATIVE, ContentDeclarationType.REPOST ->
                !snapshot.sourceName.isBlank() && unlockOk
        }
        if (snapshot.selectedPattern != null &&
            snapshot.title.trim().isNotEmpty() &&
            coinOk &&
            declOk &&
            !snapshot.isSubmitting &&
            !snapshot.published
        ) {
            AnalyticsTracker.track("PublishAnalytics", "publish_page_button_click", null)
        }
        viewModel.submit()
    }
}
