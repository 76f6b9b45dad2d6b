/*
 * Holds one shared composable lambda, built once from AlbumSingletonLambda kind 0, which draws the
 * permission-settings label.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object AlbumComposableSingletons {
    @JvmField
    val openPermissionSettingsLambda: ComposableLambda =
        composableLambdaInstance(2129296867, false, AlbumSingletonLambda(0))
}
