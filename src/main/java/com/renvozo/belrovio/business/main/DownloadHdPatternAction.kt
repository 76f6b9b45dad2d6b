/*
 * Runs an HD pattern download and turns its result into a WebResult for the caller. A non-null
 * creationId picks the creation variant, and null picks the plain one with an empty trailing
 * lambda. Both variants use AppComposition's creation repository and pass an empty string as the
 * last argument.
 */
package com.renvozo.belrovio.business.main

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.business.creation.download.HdPatternDownloadResult
import com.renvozo.belrovio.business.creation.download.HdPatternDownloader
import com.renvozo.belrovio.foundation.web.WebResult

/** Downloads the HD pattern and reports the outcome to [callback]. */
internal class DownloadHdPatternAction(
    private val creationId: String?,
    private val currentActivity: FragmentActivity?,
    private val context: Context,
    private val dataId: String,
    private val callback: (WebResult) -> Unit,
) {
    /**
     * Suspends until the download returns, then reports to callback once.
     */
    suspend operator fun invoke() {
        val result = if (creationId != null) {
            HdPatternDownloader.downloadCreationHdPattern(currentActivity, context, AppComposition.creationRepository, dataId, "")
        } else {
            HdPatternDownloader.downloadHdPattern(currentActivity, context, AppComposition.creationRepository, dataId, "") { }
        }
        // With no else branch, this when must cover every HdPatternDownloadResult; success gets
        // code 0, and each failure gets code 5000 with its own message.
        val webResult = when (result) {
            HdPatternDownloadResult.Success -> WebResult("ok", 0, success = true)
            HdPatternDownloadResult.NotAuthorized -> WebResult("未获得高清图纸下载授权", 5000, success = false)
            HdPatternDownloadResult.BrandPaletteUnavailable -> WebResult("品牌色卡不可用", 5000, success = false)
            HdPatternDownloadResult.GenerationFailed -> WebResult("图纸生成失败", 5000, success = false)
            HdPatternDownloadResult.DownloadFailed -> WebResult("高清图纸下载失败", 5000, success = false)
        }
        callback(webResult)
    }
}
