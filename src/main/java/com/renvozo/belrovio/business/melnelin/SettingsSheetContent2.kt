/*
 * Lays out the warehouse settings sheet: a header with a close button, a card for a number, a card
 * for up to four letters and a tips panel below them. The number lives in the shared numberInput
 * and the letters in textInput. Each edit passes through its field's filter first, and the number
 * is handed to validateAmount rather than written directly. One readOnly flag switches the whole
 * sheet: it disables both fields and the close button, swaps the number label, drops the
 * placeholders and replaces the editing guide with a single tip.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

@Composable
private fun SettingsSheetContent(
    readOnly: Boolean,
    keyboardController: SoftwareKeyboardController?,
    numberInput: MutableIntState,
    textInput: MutableState<String>,
    onDismiss: () -> Unit
) {
    // The bottom padding is followed by navigationBarsPadding, so the last card stays above the
    // system navigation bar on devices that draw under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 18.dp)
            .navigationBarsPadding()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f lets the title take all spare width, which pushes the close button to the
            // end of the row.
            Text(
                text = stringResource(R.string.bean_warehouse_settings),
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // In read-only mode this button is disabled, so in that mode the sheet offers no way
            // of its own to call onDismiss.
            WarehouseSheetCloseButton(enabled = !readOnly, onClick = onDismiss)
        }
        Spacer(Modifier.height(12.dp))
        // Both cards share the same light fill and 14dp corners, with 10dp between them.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFF8F9FB),
            shape = RoundedCornerShape(14.dp)
        ) {
            /* 数量输入行 */
            Row(
                modifier = Modifier.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label follows readOnly, showing the search-count text in read-only mode and
                // the input-count text otherwise.
                Text(
                    text = stringResource(if (readOnly) R.string.bean_warehouse_set_search_count else R.string.bean_warehouse_set_input_count),
                    modifier = Modifier.weight(1f).padding(start = 16.dp),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
                // A stored value of zero or less shows as empty, so the placeholder appears
                // instead of "0". In the handler, when the stored value is 0 and the new text has
                // more than one character, leading '0's are stripped, so "05" becomes "5". Text that
                // is empty or exceeds Int range, such as "99999999999", fails toIntOrNull and is
                // passed on as 0.
                WarehouseNumberField(
                    value = if (numberInput.intValue <= 0) "" else numberInput.intValue.toString(),
                    onValueChange = { raw ->
                        val cleaned = if (numberInput.intValue == 0 && raw.length > 1) raw.trimStart('0') else raw
                        validateAmount(numberInput, cleaned.toIntOrNull() ?: 0)
                    },
                    readOnly = readOnly,
                    modifier = Modifier.padding(end = 16.dp),
                    placeholder = if (readOnly) null else stringResource(R.string.bean_warehouse_input_count_hint)
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // The second card holds the letters field and, under it, the tips panel, stacked in one
        // Column.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFF8F9FB),
            shape = RoundedCornerShape(14.dp)
        ) {
            Column {
                /* 文本输入行 */
                Row(
                    modifier = Modifier.padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(R.string.bean_warehouse_set_input_text),
                        modifier = Modifier.weight(1f).padding(start = 16.dp),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    )
                    // With maxLength 4, textInput only ever receives up to four letters from this
                    // field, so typing "a1bcde" stores "abcd"; with no placeholder in read-only
                    // mode, an empty value shows blank.
                    WarehouseTextField(
                        value = textInput.value,
                        onValueChange = {
                            textInput.value = it
                        },
                        maxLength = 4,
                        readOnly = readOnly,
                        modifier = Modifier.padding(end = 16.dp),
                        placeholder = if (readOnly) null else stringResource(R.string.bean_warehouse_input_text_hint)
                    )
                }
                // Read-only mode shows one tip; editing mode shows a guide made of the input hint,
                // a boxed example, the filter rule and a boxed character tip.
                if (readOnly) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = "#FFF7E5".wbColor(),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.bean_warehouse_search_character_tips),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(10.dp).fillMaxWidth(),
                            color = textColor
                        )

                    }
                } else {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = "#FFF7E5".wbColor(),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Column(modifier = Modifier.padding(10.dp).fillMaxWidth()) {
                            // This is the same hint string the letters field uses as its
                            // placeholder.
                            Text(
                                modifier = Modifier.padding(start = 10.dp, end = 10.dp).fillMaxWidth(),
                                text = stringResource(R.string.bean_warehouse_input_text_hint),
                                textAlign = TextAlign.Start,
                                color = textColor
                            )
                            Spacer(Modifier.height(10.dp))
                            // Inner boxes reuse the panel colour and are set apart only by
                            // borderStroke and their 10dp horizontal inset.
                            Surface(
                                modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth(),
                                color = "#FFF7E5".wbColor(),
                                border = borderStroke
                            ) {
                                Text(
                                    modifier = Modifier.padding(10.dp).fillMaxWidth(),
                                    text = stringResource(R.string.bean_warehouse_input_text_example),
                                    textAlign = TextAlign.Start,
                                    color = textColor
                                )
                            }
                            Spacer(Modifier.height(10.dp))
                            Text(
                                modifier = Modifier.padding(start = 10.dp, end = 10.dp).fillMaxWidth(),
                                text = stringResource(R.string.bean_warehouse_special_character_filter),
                                textAlign = TextAlign.Start,
                                color = textColor
                            )
                            Spacer(Modifier.height(10.dp))
                            // The last boxed text is the character tip, laid out like the example
                            // box above so the two line up.
                            Surface(
                                modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth(),
                                color = "#FFF7E5".wbColor(),
                                border = borderStroke
                            ) {
                                Text(
                                    modifier = Modifier.padding(10.dp).fillMaxWidth(),
                                    text = stringResource(R.string.bean_warehouse_character_tips),
                                    textAlign = TextAlign.Start,
                                    color = textColor
                                )
                            }
                        }
                    }

                }
            }
        }
    }
}
