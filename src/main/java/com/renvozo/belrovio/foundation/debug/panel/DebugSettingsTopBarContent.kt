/*
 * Draws a 64 dp title bar for the mock SDK settings page. The back action and the overflow action
 * are both left to callbacks that the caller supplies.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Holds only the two click handlers. The title is fixed to the mock SDK string resource, so a
 * caller cannot set it.
 */
class DebugSettingsTopBarContent(
    val onBack: () -> Unit,
    val onMore: () -> Unit
) {
    // Title row below the status bar with a button on each side.
    @Composable
    fun Content() {
        // The insets padding is applied before height, so the 64 dp is measured below the status
        // bar and not shared with it. The whole bar is therefore the status bar height plus 64 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(64.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            // Weight 1f gives the title all the width left between the two buttons. The centred
            // text sits on the screen's middle because both IconButtons have the same default
            // size.
            Text(
                text = stringResource(R.string.debug_mock_sdk_title),
                modifier = Modifier.weight(1f),
                color = DebugTextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // This button only forwards the click to onMore. Any menu it leads to belongs to the
            // caller.
            IconButton(onClick = onMore) {
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
        }
    }
}
