package com.renvozo.belrovio.business.creation

/**
 * 相对时间：若干分钟前。
 */
internal data class MinutesAgo(
    /** 距离现在的分钟数。 */
    val value: Long,
) : CreationDisplayTimeState
