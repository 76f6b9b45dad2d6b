package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.internal.composableLambdaInstance
import com.renvozo.belrovio.business.album.AlbumSingletonLambda

/**
 * Shared composable lambdas, each created once and not tracked, so every composition reuses the
 * same instances. Each needs its own distinct integer key. The loading, title, input field and
 * text button lambdas wrapped a `MelneLinLambda` (out of the build), an `appcia.io.IOLambdaWrapper`
 * and R8 classes `ui.text.input.a_2` and `foundation.text.a_2` that no file holds; nothing reads them.
 */
object MelneLinLambdas {
    val chooseFileButtonLambda = composableLambdaInstance(
        -559660106, false,
        AlbumSingletonLambda(1)
    )

    val reuploadButtonLambda = composableLambdaInstance(
        286406868, false,
        ComposeSlotLambda(0)
    )

    val closeButtonLambda = composableLambdaInstance(
        -1585731064, false,
        androidx.compose.ui.text.MelneLinCloseButtonLambda(1)
    )

    /**
     * Passed as the content of the clear button in ClearBrandSettingsRow.
     */
    val clearButtonLambda = composableLambdaInstance(
        -1835045826, false,
        ClearButtonText()
    )

    val cancelButtonLambda = composableLambdaInstance(
        -404645556, false,
        CancelButtonText()
    )

    val confirmResetButtonLambda = composableLambdaInstance(
        -629630731, false,
        androidx.compose.foundation.gestures.ConfirmResetButtonText(1)
    )
}
