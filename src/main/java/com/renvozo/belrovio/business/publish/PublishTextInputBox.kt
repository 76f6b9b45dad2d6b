/*
 * Decorates a text field by stacking a placeholder under the field's inner content in a full-size
 * box aligned to the top start. Because of that alignment, the placeholder sits where typed text
 * will appear.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class PublishTextInputBox(
    val text: String,
    val placeholder: String,
    val textStyle: TextStyle
) : @Composable (@Composable() () -> Unit) -> Unit {
    @Composable
    override fun invoke(content: @Composable() () -> Unit) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The placeholder shows only while text is empty, and it reuses textStyle with only
            // the color replaced.
            if (text.isEmpty()) {
                Text(
                    text = placeholder,
                    style = textStyle.copy(color = Color(0xFF8E8E93))
                )
            }
            content()
        }
    }

}
