/*
 * Sets a node's content description and selected flag from fixed values, as a lambda object that
 * CandidateItemContent remembers per description and selection.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected

class ContentDescriptionSemantics(
    private val contentDescription: String,
    private val selected: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = contentDescription
        receiver.selected = selected
    }
}
