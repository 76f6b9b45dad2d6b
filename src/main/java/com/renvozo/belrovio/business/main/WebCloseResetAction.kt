/*
 * Clears the shared webCloseInProgress flag so that later WebView close requests are checked
 * again.
 */
package com.renvozo.belrovio.business.main

import java.util.concurrent.atomic.AtomicBoolean

/** Re-enables WebView close checks. */
internal class WebCloseResetAction(
    private val webCloseInProgress: AtomicBoolean,
) {
    suspend operator fun invoke() {
        webCloseInProgress.set(false)
    }
}
