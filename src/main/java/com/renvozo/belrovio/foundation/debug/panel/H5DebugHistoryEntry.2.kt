package com.renvozo.belrovio.foundation.debug.panel

/**
 * 单条 H5 打开历史记录。
 */
internal data class H5DebugHistoryEntry(
    val url: String,
    val openedAtMillis: Long,
)
