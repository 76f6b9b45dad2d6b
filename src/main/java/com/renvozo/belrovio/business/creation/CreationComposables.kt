/*
 * Holds three composable lambdas, each created once with a fixed key and tracked set to false.
 * backgroundLambda wraps ScreenOverlayLambdas kind 0, whose trace key matches its composable key.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.internal.composableLambdaInstance

object CreationComposables {
    val firstLambda = composableLambdaInstance(
        key = -443936771,
        tracked = false,
        block = DownloadCallback(0),
    )

    val secondLambda =
        composableLambdaInstance(
            key = 99790132,
            tracked = false,
            block = PendingAction(),
        )

    val backgroundLambda =
        composableLambdaInstance(
            key = -870565532,
            tracked = false,
            block = ScreenOverlayLambdas(0),
        )
}
