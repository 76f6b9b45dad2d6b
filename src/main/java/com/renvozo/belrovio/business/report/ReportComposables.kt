package com.renvozo.belrovio.business.report

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppTheme

/**
 * 举报页返回图标。
 */
internal val reportBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_report_back),
        contentDescription = stringResource(R.string.common_back),
        modifier = Modifier.size(24.dp),
        tint = AppTheme.colors.contentPrimary,
    )
}
