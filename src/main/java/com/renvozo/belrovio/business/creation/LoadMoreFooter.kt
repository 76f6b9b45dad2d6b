/*
 * Shows a full-width, centred status line at the end of a staggered grid. It reads "loading more"
 * normally and shows a failure message once loadMoreError is set, and only then can a tap call
 * onRetry.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

internal class LoadMoreFooter(
    private val loadState: MyCreationsUiState,
    private val onRetry: () -> Unit
) {
    @Composable
    fun LazyStaggeredGridItemScope.Content() {
        // One flag, loadMoreError, picks the text and enables clickable, so the footer can't be
        // tapped while it says it is loading. The padding comes after clickable, so the 14dp above
        // and below counts as part of the touch area.
        Text(
            text = if (loadState.loadMoreError) stringResource(R.string.creation_load_more_failed) else stringResource(R.string.creation_loading_more),
            color = Color(0xFF8E8E93),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = loadState.loadMoreError, onClick = onRetry)
                .padding(vertical = 14.dp)
        )
    }
}
