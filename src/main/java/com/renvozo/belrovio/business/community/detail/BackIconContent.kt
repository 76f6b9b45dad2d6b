/*
 * Draws the back arrow icon for the post detail screen at a fixed 20 dp, with a localized content
 * description for accessibility.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

@Composable
private fun BackIconContent() {
    // Unspecified tint keeps the drawable's own colors instead of applying the default content
    // color.
    Icon(
        painter = painterResource(R.drawable.ic_detail_back),
        contentDescription = stringResource(R.string.common_back),
        modifier = Modifier.size(20.dp),
        tint = Color.Unspecified
    )
}
