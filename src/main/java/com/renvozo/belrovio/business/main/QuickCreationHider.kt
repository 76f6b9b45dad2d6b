/*
 * Exposes the quick-creation state's hide call as a no-argument () -> Unit callback.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.host.QuickCreationState

internal class QuickCreationHider(
    private val state: QuickCreationState,
) : () -> Unit {
    override fun invoke() {
        state.hide()
    }
}
