/*
 * Wraps a candidate click as a no-argument callback that hands the candidate's itemId to one of
 * two handlers.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.GenerationCandidate

class CandidateClickAction(
    private val selected: Boolean,
    private val onSelected: (String) -> Unit,
    private val candidate: GenerationCandidate,
    private val onUnselected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A true flag goes to onSelected and a false one to onUnselected. Both get the same
        // itemId.
        if (selected) onSelected(candidate.itemId)
        else onUnselected(candidate.itemId)
    }
}
