/*
 * Provides a single-line numeric field that passes on only the ASCII digits of each edit, so
 * "1a2.3" becomes "123", and it asks for the number keyboard. It keeps no text of its own: the
 * caller stores the cleaned string and hands it back as value, which is all the field shows. There
 * is no length limit here, so bounding the number is up to the caller, and readOnly disables the
 * field entirely.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WarehouseNumberField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Medium,
    readOnly: Boolean = false,
    textAlign: TextAlign = TextAlign.End,
) {
    BasicTextField(
        modifier = modifier.width(100.dp),
        value = value,
        onValueChange = { new ->
            val cleaned = new.filter { ch -> ch in '0'..'9' }
            onValueChange(cleaned)
        },
        enabled = !readOnly,
        singleLine = true,
        textStyle = TextStyle(
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = if (textAlign == TextAlign.Center) Alignment.Center else Alignment.CenterStart) {
                if (value.isEmpty() && placeholder != null) {
                    Text(text = placeholder, color = textColor, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1)
                }
                innerTextField()
            }
        }
    )
}
