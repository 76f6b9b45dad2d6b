/*
 * Holds singleton composable lambda instances for the debug panel's labels and content blocks.
 * Each one is built once, when the object is first accessed. Each pairs a block with a fixed
 * integer key and passes false as the tracked flag, so callers reuse the same instance instead of
 * rebuilding it.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.gestures.ComposeLambdaDispatcher
import androidx.compose.foundation.lazy.grid.DebugH5Lambda
import androidx.compose.foundation.text.x2
import androidx.compose.runtime.internal.composableLambdaInstance

object DebugPanelComposables {
    val headerLambda = composableLambdaInstance(2143249813, false, H5AddressTextContent())

    val listLambda = composableLambdaInstance(539245940, false, DebugH5Lambda(2))

    val contentLambda = composableLambdaInstance(934755563, false, H5OpenButtonLabel())

    /**
     * The adapter's content is typed Any, so this depends on kind 0 returning the row-scoped label
     * rather than the wrapper.
     */
    val clearAllLambda = composableLambdaInstance(1865319351, false, ComposeLambdaAdapter(0).content)

    val confirmLambda = composableLambdaInstance(1056423355, false, ConfirmButtonLambda().content)

    val cancelLambda = composableLambdaInstance(1662198137, false, CancelButtonLambda().content)

    val sectionLambda = composableLambdaInstance(-1325162924, false, ComposeLambdaDispatcher(5))
    val dialogLambda = composableLambdaInstance(-1022275533, false, x2(3))
    val deleteLambda =
        composableLambdaInstance(
            -855438990,
            false,
            DeleteButtonLambda().content
        )
}
