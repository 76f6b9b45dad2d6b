/*
 * Two web screen layouts, each paired with its own string value.
 */
package com.renvozo.belrovio.foundation.web

import kotlinx.serialization.Serializable

/**
 * Web 屏展示样式。
 */
@Serializable
enum class WebDisplayMode(val value: String) {
    FULLSCREEN("fullscreen"),
    WITH_STATUS_BAR("withStatusBar")
}
