/*
 * Holds one ComposableLambda wrapping OverlayPlaceholderContent, created once when the object is
 * first used.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object NavigationComposables {
    val routeComposable: ComposableLambda = composableLambdaInstance(1697046462, false, OverlayPlaceholderContent())
}
