package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Label inside the clear button, exposed as MelneLinLambdas.clearButtonLambda. It takes the
 * compiled (RowScope, Composer, Int) form of a RowScope composable so composableLambdaInstance can
 * wrap it.
 */
class ClearButtonText : (RowScope, Composer, Int) -> Unit {
    private val content: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.bean_warehouse_clear),
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            color = surfaceColor
        )
    }

    // A compiled composable lambda takes the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(textButtonAppearance: RowScope, composer: Composer, changed: Int) {
        (content as (RowScope, Composer, Int) -> Unit).invoke(textButtonAppearance, composer, changed)
    }
}
