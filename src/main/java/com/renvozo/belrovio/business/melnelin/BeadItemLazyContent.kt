/*
 * Renders one row of an imported bead list inside a lazy list. The class is built once with the
 * imported items, a colour lookup keyed by code and the recognition result, and its invoke is
 * called for each index from the lazy list's item scope. Each fixed 54dp row shows a colour
 * swatch, the colour code and the piece count, with a 1dp divider along its bottom edge.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.business.search.DividerColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.renvozo.belrovio.R
import app.melnelin.MelneLinColor
import app.melnelin.MelneLinImportItem
import app.melnelin.MelneLinImportResult

class BeadItemLazyContent(
    val items: ArrayList<MelneLinImportItem>,
    val colorsByCode: LinkedHashMap<String, MelneLinColor>,
    val recognition: MelneLinImportResult,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie in 0 until items.size, since items[index] throws
        // IndexOutOfBoundsException otherwise.
        val item = items[index]
        // The item's colorId is the lookup key; a missing entry yields null, and the swatch then
        // falls back to the grey below.
        val color = colorsByCode[item.colorId]
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(54.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The swatch is filled with the bead colour built from the hex string, or light
                // grey when the colour or its hex is null. It is then outlined with an 8%-alpha
                // black border on the same 9dp rounded shape.
                Box(
                    modifier =
                        Modifier
                            .size(30.dp)
                            .background(
                                color?.hex?.toBeadColor() ?: Color(0xFFE5E7EB),
                                RoundedCornerShape(9.dp),
                            ).border(
                                1.dp,
                                Color.Black.copy(alpha = 0.08f),
                                RoundedCornerShape(9.dp),
                            ),
                )
                Spacer(modifier = Modifier.width(10.dp))
                // weight(1f) gives the code all the width left after the swatch and the quantity,
                // so the quantity stays at the row's end.
                Text(
                    text = item.colorCode,
                    modifier = Modifier.weight(1f),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color(0xFF202432),
                    lineHeight = 17.sp,
                )
                Text(
                    text = "${item.quantity}${stringResource(R.string.bean_warehouse_piece_unit)}",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 15.sp,
                )
            }
            // Divider under every row except the last one
            if (item != recognition.items.last()) {
                // The check compares the item with the last element of recognition.items by
                // equality, not by index. last() throws NoSuchElementException when that list is
                // empty.
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(DividerColor),
                )
            }
        }
    }
}
