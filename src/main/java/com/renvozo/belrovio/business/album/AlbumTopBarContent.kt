/*
 * Lays out a bar inside BoxWithConstraints. A 48dp close target pinned to the start edge calls
 * onClick, and a centred row holding the title and an expand arrow calls onExpandClick. Both taps
 * are ignored while enabled is false. The title's width is capped from the measured maxWidth, and
 * the arrow turns 180 degrees while expanded is true.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * 相册顶部栏：左侧关闭按钮，中间为可点击展开的标题
 */
class AlbumTopBarContent(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onExpandClick: () -> Unit,
    private val title: String,
    private val expanded: Boolean
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        var dirty = changed
        // If the flags carry nothing for scope (bits 0x6 clear), composer.changed(scope) sets 4
        // for a new scope or 2 for the same one, so the skip check can account for it.
        if (dirty and 0x6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // When shouldExecute declines, skipToGroupEnd at the end keeps the bar composed before
        // instead of rebuilding it.
        if (composer.shouldExecute(dirty and 0x13 != 0x12, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    59748304,
                    dirty,
                    -1,
                    "com.renvozo.belrovio.business.album.AlbumTopBar.<anonymous> (AlbumPickerScreen.kt:317)"
                )
            }
            // align is a BoxScope extension, so it is called with scope as receiver; the icon sits
            // centred in a 48dp square that takes the tap.
            Box(
                with(scope) { Modifier.align(Alignment.CenterStart) }.size(48.dp)
                    .clickable(enabled = enabled, onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                // Color.Unspecified applies no tint, so the drawable keeps its own colours, and
                // the close string serves as its content description.
                Icon(
                    painterResource(R.drawable.ic_album_close),
                    stringResource(R.string.common_close),
                    Modifier.size(14.dp),
                    Color.Unspecified
                )
            }
            // 标题最大宽度：可用宽度减去两侧 128dp，且不小于 0
            val titleMaxWidth = (scope.maxWidth - 128.dp).coerceAtLeast(0.dp)
            // The title cap is maxWidth minus 128dp: with maxWidth 360dp the title may take up to
            // 232dp, and below 128dp the cap becomes 0dp rather than negative.
            Row(
                with(scope) { Modifier.align(Alignment.Center) }
                    .height(48.dp)
                    .clickable(
                        enabled = enabled,
                        onClick = onExpandClick
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 16dp here matches the 4dp gap plus the 12dp arrow after the title, so the
                // title sits at the row's centre.
                Spacer(Modifier.width(16.dp))
                Text(
                    text = this.title,
                    modifier = Modifier
                        .widthIn(max = titleMaxWidth),
                    color = Color(0xFF272733),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.width(4.dp))
                // A null content description marks the arrow as decorative for accessibility.
                Icon(
                    painterResource(R.drawable.ic_album_expand),
                    null,
                    Modifier.size(12.dp)
                        .rotate(
                            if (this.expanded) 180.0f else 0.0f
                        ),
                    Color.Unspecified
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
