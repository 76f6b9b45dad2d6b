/*
 * Wraps one unlock user and a select callback as a no-argument function that passes that user to
 * the callback when invoked.
 */
package com.renvozo.belrovio.business.community.detail

import community.model.PatternUnlockUser

internal class ItemSelectAction(
    private val onItemSelect: (PatternUnlockUser) -> Unit,
    private val item: PatternUnlockUser
) : () -> Unit {

    override fun invoke() {
        onItemSelect(item)
    }
}
