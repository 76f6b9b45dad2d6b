package com.renvozo.belrovio.foundation.ext

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBarsIgnoringVisibility
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 状态栏 Padding
 *
 * 使用 WindowInsets.statusBarsIgnoringVisibility，系统栏隐藏时 padding 保持不变。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Modifier.stableStatusBarsPadding(): Modifier = windowInsetsPadding(WindowInsets.statusBarsIgnoringVisibility)
