/*
 * Lays out a fixed-width white delete-confirmation card with a bold title, a grey description and
 * a row of two equal-width buttons. The caller supplies both callbacks and the in-progress flag,
 * and the class keeps no state of its own.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

internal class CreationDeleteDialogContent(
    private val onCancel: () -> Unit,
    private val onDelete: () -> Unit,
    private val isDeleting: Boolean
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .width(280.dp)
                .shadow(12.dp, RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.creation_delete_title), color = Color(0xFF1F1F1F), fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.creation_delete_description), color = Color(0xFF8E8E93), fontSize = 13.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                CreationDialogButton(stringResource(android.R.string.cancel), Color(0xFFF2F3F5), Color(0xFF5F6368), onCancel, Modifier.weight(1f))
                // The delete button gets !isDeleting as an extra argument, so that value is false
                // while a deletion is running. The cancel button gets no such argument. Both
                // buttons use weight(1f), so they split the row evenly after the 12dp gap.
                CreationDialogButton(stringResource(R.string.common_delete), Color(0xFF6662FF), Color.White, onDelete, Modifier.weight(1f), !isDeleting)
            }
        }
    }
}
