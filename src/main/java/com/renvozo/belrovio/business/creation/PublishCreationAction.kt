/*
 * Handles the publish option for one creation in the sheet. It sends a tracking event with the
 * creation id, closes the sheet by clearing its state, and then passes the id to onPublish.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableState
import app.candidate.CreationSummary

internal class PublishCreationAction(
    private val item: CreationSummary,
    private val onPublish: (String) -> Unit,
    private val sheetState: MutableState<CreationSummary?>
) : () -> Unit {
    override fun invoke() {
        val contentId = item.creationId
        trackContentButtonClick("my_creation_page_half_pop_click", contentId, "\u53d1\u5e03")
        sheetState.value = null
        onPublish(contentId)
    }
}
