/*
 * Draws the grid item shown when an author has no public patterns: a message in the secondary
 * content colour, centred in a fixed-size box.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppTheme

@Composable
internal fun LazyStaggeredGridItemScope.EmptyPatternsItemContent() {
    // Full item width and a fixed 240 dp height give the centred message the same area however
    // wide the grid cell is.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.author_no_public_patterns),
            color = AppTheme.colors.contentSecondary,
        )
    }
}
