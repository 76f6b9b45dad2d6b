/*
 * Supplies a row-scoped button label that shows the shared cancel string, for use in a button's
 * content slot.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

class CancelButtonLambda {
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_cancel))
    }
}
