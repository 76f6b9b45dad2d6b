/*
 * Handles the delete option for one creation in the sheet. It sends a tracking event, closes the
 * sheet, and stores the item as the delete target instead of deleting it. Whatever observes
 * deleteTarget carries out the next step.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableState
import app.candidate.CreationSummary

internal class RequestDeleteCreationAction(
    private val item: CreationSummary,
    private val sheetState: MutableState<CreationSummary?>,
    private val deleteTarget: MutableState<CreationSummary?>
) : () -> Unit {
    override fun invoke() {
        val contentId = item.creationId
        trackContentButtonClick("my_creation_page_half_pop_click", contentId, "\u5220\u9664\u4f5c\u54c1")
        sheetState.value = null
        deleteTarget.value = item
    }
}
