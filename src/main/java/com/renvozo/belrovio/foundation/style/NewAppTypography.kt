package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/**
 * 通用文字样式定义
 */
@Immutable
data class NewAppTypography(
    val bottomNavigationLabel: TextStyle
)
