package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * 底部导航栏详细设计参数
 */
@Immutable
data class NewBottomNavigationTokens(

    val height: Dp, 		  // 整体高度

    val horizontalPadding: Dp,// 水平方向外边距
    val topPadding: Dp,       // 顶部内边距
    val bottomPadding: Dp,    // 底部内边距

    val itemWidth: Dp,        // 导航项宽度
    val itemHeight: Dp,       // 导航项高度
    val iconSize: Dp,         // 图标大小

    val quickEntryWidth: Dp,  // 快捷入口宽度
    val quickEntryHeight: Dp,  // 快捷入口高度
    val quickEntryIconSize: Dp //快捷入口图标大小
)
