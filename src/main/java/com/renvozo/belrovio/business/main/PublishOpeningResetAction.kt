package com.renvozo.belrovio.business.main

import java.util.concurrent.atomic.AtomicBoolean

/** Allows a later publish request once the route is visible. */
internal class PublishOpeningResetAction(
    private val isVisible: Boolean,
    private val publishOpening: AtomicBoolean,
) {
    suspend operator fun invoke() {
        // While the route is hidden the flag stays set, so further publish requests stay blocked.
        if (isVisible) {
            publishOpening.set(false)
        }
    }
}
