/*
 * Immutable set of theme colors grouped by role (content, background, border); @Immutable lets
 * Compose treat instances as stable.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class AppColors(
    // 内容
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentWhite: Color,

    // 背景
    val backgroundPrimary: Color,
    val backgroundSecondary: Color,
    val backgroundBrand: Color,
    val backgroundWarning: Color,

    // 边框
    val borderPrimary: Color,
)
