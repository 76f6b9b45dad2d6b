package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

/**
 * Black label for the cancel button, exposed as MelneLinLambdas.cancelButtonLambda. It uses
 * the compiled (RowScope, Composer, Int) form that composableLambdaInstance wraps.
 */
class CancelButtonText : (RowScope, Composer, Int) -> Unit {
    private val content: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.bean_warehouse_cancel),
            color = Color.Black
        )
    }

    // A compiled composable lambda takes the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(textButtonAppearance: RowScope, composer: Composer, changed: Int) {
        (content as (RowScope, Composer, Int) -> Unit).invoke(textButtonAppearance, composer, changed)
    }
}
