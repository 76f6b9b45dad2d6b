package com.renvozo.belrovio.business.creation

/**
 * 相对时间：刚刚。
 */
internal data object JustNow : CreationDisplayTimeState
