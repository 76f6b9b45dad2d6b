/*
 * Takes a RowScope so it can be called from a button's row content. It shows the debug_h5_open
 * string as plain Text.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

class H5OpenButtonLabel {
    @Composable
    fun Content(scope: RowScope) {
        Text(stringResource(R.string.debug_h5_open))
    }
}
