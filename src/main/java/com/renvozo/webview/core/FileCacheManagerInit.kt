/*
 * Clears the WebView temporary caches under the cache root. The temp-image and media-tmp
 * directories are removed through FileUtils.deleteDirectory, with different flags for each. Files
 * in media_tmp_7 are deleted only once they are older than seven days.
 */
package com.renvozo.webview.core

import android.content.Context
import com.renvozo.webview.utils.WebViewFileUtils
import java.io.File
import fileutils.FileUtils

// 最多7天有效期
private const val OLD_TIMEOUT_MILLIS = 7 * 24 * 60 * 60 * 1000L // 7天

/**
 * 清除tmp里的缓存
 */
internal fun initTempFiles(context: Context) {
    val mediaTmpPath1 =
        WebViewFileUtils.cacheRoot(context) + File.separator + "webview_media_tmp"
    FileUtils.deleteDirectory(
        File(
            WebViewFileUtils.cacheRoot(context),
            "webview_temp_image"
        ),
        true,
        true
    )

    FileUtils.deleteDirectory(
        File(mediaTmpPath1), false, true
    )

    val mediaTmpPath7 =
        WebViewFileUtils.cacheRoot(context) + File.separator + "webview_media_tmp_7"
    // listFiles returns null when the directory is missing, so the loop is then skipped.
    File(mediaTmpPath7).listFiles()?.forEach {
        // 超过有效期的进行删除
        if (System.currentTimeMillis() - it.lastModified() > OLD_TIMEOUT_MILLIS) {
            it.delete()
        }
    }

}
