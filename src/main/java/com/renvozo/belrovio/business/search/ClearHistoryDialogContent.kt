/*
 * Lays out the clear-history dialog as a column with a centered prompt above two equal-width
 * buttons. It holds no state and only forwards each tap to cancelAction or confirmAction, so the
 * caller decides what closing or confirming does. The button colors are fixed literals, while the
 * prompt takes the primary content color from the current app color scheme.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppColorSchemes

/** Body of the "clear search history" dialog: a prompt and a cancel / confirm button row. */
@Composable
fun ClearHistoryDialogContent(
    cancelAction: () -> Unit,
    confirmAction: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(
            start = 24.dp,
            top = 24.dp,
            end = 24.dp,
            bottom = 20.dp,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // fillMaxWidth is needed for TextAlign.Center to have an effect, because without it the
        // text would wrap to its own width and sit at the start under the Column's
        // Alignment.Start.
        Text(
            text = stringResource(R.string.search_clear_history_confirm),
            modifier = Modifier.fillMaxWidth(),
            color = AppColorSchemes.localAppColors.current.contentPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(22.dp))
        // weight(1f) on both buttons gives each half of the width left after the 12dp gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            SearchDialogButton(
                label = stringResource(R.string.search_cancel),
                color = Color(0xFFF3F4F6),
                onClick = cancelAction,
                modifier = Modifier.weight(1f),
            )
            // Declared after cancel, so confirm sits on the end side of the row.
            SearchDialogButton(
                label = stringResource(R.string.search_confirm),
                color = Color(0xFF74C5FF),
                onClick = confirmAction,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
