/*
 * Holds the fixed Compose colors used by the store screens, each with full alpha, plus an integer
 * default index of zero kept alongside them.
 */
package com.renvozo.belrovio.business.store

import androidx.compose.ui.graphics.Color

/**
 * 商城页面使用的颜色常量。
 */
internal object StoreColors {
    val skyBlue: Color = Color(0xFF73C5FF)
    val blue: Color = Color(0xFF009BF7)
    val darkSlate: Color = Color(0xFF344054)
    val gray: Color = Color(0xFF98A2B3)
    val offWhite: Color = Color(0xFFF2F4F7)
    val slateGray: Color = Color(0xFF667085)
    val lightGray: Color = Color(0xFFE4E7EC)

    const val DEFAULT_INDEX: Int = 0
}
