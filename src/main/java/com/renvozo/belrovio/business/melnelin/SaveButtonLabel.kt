/*
 * Renders the inside of a save button. While saving, a 20 dp white spinner and an 8 dp gap come
 * before the label, and the label switches from the confirm text to the saving text.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

@Composable
fun SaveButtonLabel(isSaving: Boolean) {
    // The spinner and spacer are emitted only while saving. Otherwise the text stands alone.
    if (isSaving) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
    // Text size and weight stay the same in both states, so only the wording changes.
    Text(
        text = stringResource(
            if (isSaving) R.string.bean_warehouse_saving else R.string.bean_warehouse_confirm
        ),
        fontSize = 17.sp,
        fontWeight = FontWeight.ExtraBold
    )
}
