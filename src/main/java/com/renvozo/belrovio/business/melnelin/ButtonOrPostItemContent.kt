/*
 * Renders one of two composable contents, chosen by kind, and reuses the untyped first and second
 * slots for different data in each case. The scope handed in is cast to the receiver that the
 * chosen branch needs, so a kind that does not match its scope throws ClassCastException.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.self.SelfProfileTabState
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.asString

// kind 为 0 时是操作主按钮的内容，其余为个人主页帖子网格底部的重试 item。
internal class ButtonOrPostItemContent(
    private val kind: Int,
    private val first: Any?,
    private val enabled: Boolean,
    private val second: Any?,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            // Kind 0 needs a RowScope, and every other kind needs a LazyStaggeredGridItemScope.
            0 -> (scope as RowScope).PrimaryButtonLabel()
            else -> (scope as LazyStaggeredGridItemScope).PostItemContent()
        }
    }

    @Composable
    private fun RowScope.PrimaryButtonLabel() {
        // For the button, first must be the loading label and second the idle label; the casts
        // throw if either is not a String.
        val loadingLabel = first as String
        val label = second as String
        // Here enabled means loading: the row shows a 20dp white spinner, an 8dp gap and
        // loadingLabel, and otherwise it shows only label.
        if (enabled) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = if (enabled) loadingLabel else label,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }

    @Composable
    private fun LazyStaggeredGridItemScope.PostItemContent() {
        // For the retry item, first must be the click callback and second the profile tab state.
        val onClick = first as () -> Unit
        val state = second as SelfProfileTabState
        // The whole 48dp full-width row is the tap target, and enabled only turns clicking on or
        // off without changing how the row looks.
        Row(
            modifier = Modifier.fillMaxWidth().height(48.dp).clickable(enabled = enabled, onClick = onClick),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = state.paginationError?.asString().orEmpty(),
                color = NewAppTheme.colors.contentSecondary,
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.common_retry),
                color = accentColor,
                fontSize = 12.sp,
            )
        }
    }
}
