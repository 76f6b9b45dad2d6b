/*
 * Declares the share entry points: building a share request for a target and text, and recording a
 * share's result for a target.
 */
package com.renvozo.belrovio.business.share

import android.content.Context

interface ShareGateway {
    /**
     * 分享门面公开能力
     */
    fun createShareRequest(
        context: Context,
        target: ShareTarget,
        text: String
    ): ShareStatus

    /**
     * 记录当前目标的分享结果
     */
    fun writeShareRecord(
        context: Context,
        text: String,
        target: String
    ): Result<Unit>
}
