/*
 * Draws a full-width row, 64 dp high, with a bold title and a one-line hint on the left and a
 * small clear button on the right. The class is passed around in its compiled (Composer, Int)
 * form. Its invoke casts the stored composable lambda to that form and passes the composer and
 * change flags straight through. The button label is the shared clearButtonLambda, and its click
 * action is a DeferredAction built from the keyboard controller and the visibility state.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.library.mtsubxml.ui.DeferredAction
import com.renvozo.belrovio.R

class ClearBrandSettingsRow(
    val disabled: Boolean,
    val keyboardController: SoftwareKeyboardController?,
    val visibleState: MutableState<Boolean>
) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().height(64.dp)
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the text column take all the width left over after the fixed 76 dp
            // button, the 14 dp side padding and the 14 dp gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.bean_warehouse_clear_current_brand),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 19.sp
                )
                // This 4 dp gap and the two line heights (19 sp and 14 sp) set the height of the
                // text block, which is centred inside the 64 dp row.
                Spacer(Modifier.height(4.dp))
                // maxLines = 1 keeps a long hint from wrapping inside the fixed-height row.
                Text(
                    text = stringResource(R.string.bean_warehouse_clear_current_brand_hint),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = textColor,
                    lineHeight = 14.sp,
                    maxLines = 1
                )
            }
            // The button is enabled exactly when disabled is false. The click action is still
            // built when the button is disabled.
            val enabled = !disabled
            // Zero content padding gives the label the whole 76 by 40 dp area, which has a filled
            // background and a 1 dp border, both using the same 12 dp rounded shape.
            TextButton(
                onClick = remember(keyboardController, visibleState) {
                    // remember is keyed on the controller and the visibility state. It keeps one
                    // action object across recompositions and builds a new one only when either of
                    // them changes.
                    DeferredAction(
                        1,
                        keyboardController, visibleState
                    ) as () -> Unit
                },
                modifier = Modifier.width(76.dp).height(40.dp)
                    .background(Color(0xFFFFF1F3), RoundedCornerShape(12.dp))
                    .border(1.dp, Color(0xFFFFC2CB), RoundedCornerShape(12.dp)),
                enabled = enabled,
                contentPadding = PaddingValues(0.dp),
                content = MelneLinLambdas.clearButtonLambda as @Composable RowScope.() -> Unit
            )
        }
    }

    // A compiled composable lambda takes the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
