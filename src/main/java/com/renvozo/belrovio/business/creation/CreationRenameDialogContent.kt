/*
 * Draws the rename dialog body: a fixed-width white card with a title, a single-line name field
 * and a cancel/confirm row. The text lives in a MutableState owned by the caller. Each edit is
 * written straight back to it, and confirm hands its current value to onConfirm. While isLoading
 * is true, both the field and the confirm button are disabled. Cancel always calls onCancel as
 * given.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

/**
 * 作品重命名弹窗内容
 */
@Composable
fun CreationRenameDialogContent(
    isLoading: Boolean,
    nameState: MutableState<TextFieldValue>,
    onCancel: () -> Unit,
    onConfirm: (TextFieldValue) -> Unit
) {
    // Clipping comes before background, so the white fill is drawn inside the 12dp rounded
    // corners. The 24dp padding leaves 233dp of the 281dp width for content.
    Column(
        modifier = Modifier
            .width(281.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.creation_rename_title),
            color = Color(0xFF1F1F1F),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(24.dp))
        val textFieldColor = Color(0xFF1F1F1F)
        val textFieldShape = RoundedCornerShape(8.dp)

        // The whole TextFieldValue, including cursor and selection, goes back into nameState. The
        // caller's state therefore always matches what is shown.
        BasicTextField(
            value = nameState.value,
            onValueChange = { nameState.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .border(1.dp, Color(0xFFD4D7DC), textFieldShape)
                .background(Color(0xFFF7F8FA), textFieldShape)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            enabled = !isLoading,
            textStyle = TextStyle(color = textFieldColor, fontSize = 14.sp),
            singleLine = true
        )

        Spacer(modifier = Modifier.height(24.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons carry weight 1f, so they split the row's space equally, with the 12dp
            // gap between them.
            CreationDialogButton(
                text = stringResource(android.R.string.cancel),
                textColor = Color(0xFFF2F3F5),
                backgroundColor = Color(0xFF5F6368),
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )

            // Enabled only when the trimmed text is non-empty and no load is running. For example,
            // "  " trims to empty and disables it, while " a " enables it. onConfirm still
            // receives the untrimmed value " a ".
            CreationDialogButton(
                text = stringResource(R.string.common_confirm),
                textColor = Color(0xFF6662FF),
                onClick = { onConfirm(nameState.value) },
                modifier = Modifier.weight(1f),
                enabled = nameState.value.text.trim()
                    .isNotEmpty() && !isLoading,
                backgroundColor = Color.White
            )
        }
    }

}
