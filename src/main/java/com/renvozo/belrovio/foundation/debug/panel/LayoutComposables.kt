/*
 * Holds more singleton composable lambda instances, each with its own fixed integer key and false
 * as the tracked flag. Each block object is built with an integer argument, and all are created
 * together when the object is first touched. The property names are not proof of what a block
 * draws, so check the block's class before reusing one.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.contextmenu.b_2
import androidx.compose.foundation.gestures.k_2
import androidx.compose.foundation.layout.DimmedOverlayConfirmFunction
import androidx.compose.foundation.layout.MockDurationInvalidFunction
import androidx.compose.foundation.layout.ButtonLabelFunction
import androidx.compose.foundation.layout.MockDurationSecondsFunction
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.SettingsBackIconLambda
import com.renvozo.belrovio.business.creation.DownloadCallback

object LayoutComposables {
    val creationLambda = composableLambdaInstance(-1045035067, false, DownloadCallback(1))
    val contextMenuLambda = composableLambdaInstance(-549900729, false, b_2(1))
    val textLambda = composableLambdaInstance(2000171965, false, SettingsBackIconLambda(2))
    val gesturesLambda = composableLambdaInstance(590739572, false, k_2(3))
    val paddingLambda = composableLambdaInstance(2101109064, false, DimmedOverlayConfirmFunction(2))
    val rowLambda = composableLambdaInstance(-94119802, false, ButtonLabelFunction(3))
    val layoutLambda = composableLambdaInstance(-2104286461, false, MockDurationInvalidFunction(4))
    val spacerLambda = composableLambdaInstance(-365394640, false, MockDurationSecondsFunction(2))
}
