/*
 * Shows the given string as plain Text inside a button's row content.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.ButtonTextContent(text: String) {
    Text(text = text)
}
