/*
 * Keeps four composable lambdas as object-level singletons, each created once by
 * composableLambdaInstance with its own fixed key and the tracked flag set to false, so every
 * screen that reads a property reuses the same instance.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.LoginLabelFunction
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import com.renvozo.library.appcia.io.SwitchedComposableContent

object ProfileScreenComposables {
    val footerLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            -1326495036,
            false,
            LoginLabelFunction(2)
        )

    val menuLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            1226031967,
            false,
            SwitchedComposableContent(2)
        )

    /**
     * Kind 0 makes ProfileSlotContent draw the profile grid skeleton.
     */
    val inviteButtonLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            1228887541,
            false,
            ProfileSlotContent(0)
        )

    val loadingIndicatorLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            -1520562830,
            false,
            LoadingIndicatorItem()
        )
}
