package com.renvozo.belrovio.business.creation.data

/**
 * 形如 #RRGGBB 的大写十六进制颜色。
 */
val HEX_COLOR_REGEX = Regex("^#[0-9A-F]{6}$")
