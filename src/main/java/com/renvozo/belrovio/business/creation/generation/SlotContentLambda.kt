/*
 * Defines fixed composable slot contents: the localized save label for a button row, and an empty
 * slot for the pull-to-refresh box.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * The text is read from string resources at composition time, so it follows the device locale
 * without any extra parameters.
 */
internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.creation_save), fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
    )
}

// The pull-to-refresh box draws no extra content of its own.
internal val pullToRefreshContent: @Composable BoxScope.() -> Unit = {}
