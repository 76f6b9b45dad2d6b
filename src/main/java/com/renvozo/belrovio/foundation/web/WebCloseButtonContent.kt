/*
 * Shows the localized common close label as the text of the close button, placed inside the
 * caller's row.
 */
package com.renvozo.belrovio.foundation.web

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

@Composable
internal fun RowScope.WebCloseButtonContent() {
    Text(stringResource(R.string.common_close))
}
