package com.renvozo.belrovio.business.creation

/**
 * 相对时间：若干小时前。
 */
internal data class HoursAgo(
    /** 距离现在的小时数。 */
    val value: Long,
) : CreationDisplayTimeState
