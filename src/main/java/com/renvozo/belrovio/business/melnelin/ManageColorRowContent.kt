/*
 * Draws one editable row for a single bead colour: a swatch filled from the colour's hex value,
 * the colour code on one line, and a numeric count field bound to a shared MutableIntState. The
 * field shows the state's current integer and hands edits to a NumberInputHandler built around
 * that same state, so typing updates the count the caller owns. When readOnly is true, the field
 * is shown but disabled.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.renvozo.belrovio.R
import app.melnelin.MelneLinColor

class ManageColorRowContent(
    val color: MelneLinColor,
    val readOnly: Boolean,
    val pieceCount: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(30.dp)
                        .background(color.hex.toBeadColor(), RoundedCornerShape(9.dp)),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = color.colorCode,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) lets the field take all the width left after the swatch, the code and the
            // spacers. The Number keyboard type only picks the on-screen keyboard; edits reach the
            // count through the handler below.
            CountInputField(
                value = pieceCount.intValue.toString(),
                onValueChange =
                    remember(pieceCount) {
                        // Remembered per pieceCount, so the field keeps one handler instance
                        // across recompositions and gets a new one only when a different state
                        // object is passed.
                        NumberInputHandler(pieceCount)
                    },
                modifier =
                    Modifier
                        .weight(1f)
                        .height(48.dp),
                suffix = stringResource(R.string.bean_warehouse_piece),
                enabled = !readOnly,
                fontSize = 17.sp,
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                    ),
                unfocusedBorderColor = Color(0xFF77717D),
            )
        }
    }
}
