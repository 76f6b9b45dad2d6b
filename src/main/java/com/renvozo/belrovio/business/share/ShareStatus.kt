/*
 * Lists the three outcomes of opening the system share sheet as singleton data objects, so a when
 * over them can be exhaustive.
 */
package com.renvozo.belrovio.business.share

/**
 * 系统分享界面的打开结果
 */
sealed interface ShareStatus {
    data object Unavailable : ShareStatus
    data object Opened : ShareStatus
    data object Failed : ShareStatus
}
