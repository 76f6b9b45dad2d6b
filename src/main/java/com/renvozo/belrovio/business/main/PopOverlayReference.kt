/*
 * Lets code that holds only a no-argument callback pop the overlay. The back stack, transition
 * flag, epoch counter and web-controller map are captured once at construction. Each call to
 * invoke hands those same objects to popOverlay, so the pop sees their current values.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.web.WebController
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Function reference to AppShell's local popOverlay, bound to the overlay state it works on.
private class PopOverlayReference(
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "popOverlay", "AppShell\$popOverlay(Landroidx/navigation3/runtime/NavBackStack;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableIntState;Ljava/util/Map;)V", 0), Function0<Unit> {
    override fun invoke() {
        // The arguments follow the same order as the parameter types in the descriptor given to
        // FunctionReferenceImpl: NavBackStack, MutableState, MutableIntState, then Map.
        popOverlay(
            overlayBackStack,
            overlayTransitionInProgress,
            overlayTransitionEpoch,
            webControllers,
        )
    }
}
