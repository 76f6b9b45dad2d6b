/*
 * Validates a declaration draft when the confirm button is tapped and, if it passes, commits it
 * and closes the sheet. The checks run in a fixed order: a non-ORIGINAL draft needs a source name
 * first, then the agreement must be accepted. The first failure shows a toast and returns without
 * touching the draft.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType

import app.toast.ToastHelper

class PublishSubmitAction(
    private val contentType: ContentDeclarationType,
    private val form: DeclarationDraft,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val onFormUpdate: (DeclarationDraft) -> Unit,
    private val focusManager: FocusManager,
    private val onDismiss: (() -> Unit) -> Unit,
    private val onResult: (DeclarationDraft) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        // Blank means empty after trimming, so "  " fails. Focus and the keyboard then go to the
        // source field.
        if (contentType != ContentDeclarationType.ORIGINAL && form.sourceName.trim().isEmpty()) {
            ToastHelper.show(R.string.publish_enter_source)
            focusRequester.requestFocus()
            keyboardController?.show()
            return
        }
        if (!form.agreementAccepted) {
            ToastHelper.show(
                if (contentType == ContentDeclarationType.ORIGINAL) {
                    R.string.publish_accept_original_agreement
                } else {
                    R.string.publish_confirm_authorization
                },
            )
            return
        }
        // The same trimmed copy goes to onFormUpdate now and to onResult after dismissal, so both
        // see one value.
        val commitDeclaration = form.copy(
            sourceName = form.sourceName.trim(),
        )
        onFormUpdate(commitDeclaration)
        focusManager.clearFocus()
        keyboardController?.hide()
        // The result is delivered once the sheet has been dismissed.
        onDismiss { onResult(commitDeclaration) }
    }
}
