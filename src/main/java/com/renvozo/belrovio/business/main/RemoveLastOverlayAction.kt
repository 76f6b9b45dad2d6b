/*
 * Wraps removeLastOverlay as a no-argument function, binding the back stack and controller map
 * once so it can be passed as a callback.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.BelrovioWebController

/** Removes the last overlay route. */
internal class RemoveLastOverlayAction(
    private val overlayBackStack: NavBackStack<NavKey>,
    private val webControllers: MutableMap<String, BelrovioWebController>,
) : () -> Unit {
    override fun invoke() {
        removeLastOverlay(overlayBackStack, webControllers)
    }
}
