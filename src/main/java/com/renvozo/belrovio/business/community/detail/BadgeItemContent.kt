/*
 * Returns a lazy-list item lambda that draws one colour badge for each index: a 38 by 44 dp
 * rounded swatch filled with the entry's argb colour and showing its code, with the entry's count
 * centred below. The list is read when each item is drawn, so every index the lazy list passes
 * must be in range. The text colour is chosen per entry from the swatch's brightness.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.ArrayList
import community.model.PatternColor

/**
 * 索引越界属于调用方约束，
 * 这里不额外做降级
 */
fun BadgeItemContent(
    badges: ArrayList<PatternColor>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val _col = badges[index]
    val _color = Color(_col.argb.toInt())
    val _argb = _col.argb
    // 根据色块亮度选择黑色或白色文字
    val _txtColor =
        if ((_argb and 0xffL) * 0.114 + ((_argb shr 8 and 0xffL) * 0.587 + (_argb shr 16 and 0xffL) * 0.299) > 158.1) {
            // A weighted sum of the blue, green and red bytes above 158.1 marks a bright swatch,
            // so the text is black. Opaque white gives 255.
            Color.Black
        } else {
            // Opaque pure red gives 255 × 0.299 ≈ 76.2, which is under the threshold, so the text
            // is white.
            Color.White
        }
    val _badgeText = _col.code
    val _countText = run {
        val s = _col.count.toString()
        // A count longer than five characters keeps its first four and gets an ellipsis. For
        // example, 123456 becomes 1234…, while 12345 stays whole.
        if (s.length > 5) s.take(4) + "\u2026" else s
    }
    Column(
        modifier = Modifier.width(38.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(width = 38.dp, height = 44.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(color = _color),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = _badgeText,
                color = _txtColor,
                fontSize = 10.sp,
                lineHeight = 11.sp,
                overflow = TextOverflow.Clip,
                maxLines = 1
            )
        }
        Text(
            text = _countText,
            color = Color.Black,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            lineHeight = 11.sp,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
