/*
 * Builds file paths inside temporary media folders under the app's root directory, creating the
 * folder on demand. It records the paths registered for each attached web view in a shared map.
 * Video and image names join the current time with a process-wide counter, so two calls in the
 * same millisecond still get different names. Those names go through the synchronized
 * registerMediaFile, while getMediaFilePath records nothing and is not synchronized.
 */
package com.renvozo.webview.core

import app.AppContextHolder
import com.renvozo.webview.utils.WebViewUtils
import fileutils.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

object MediaFileManager {
    /**
     * Keyed by the view itself; entries are only added here, never removed.
     */
    internal val viewMediaFiles = HashMap<CommonWebView, ArrayList<String>>()
    internal val tempFiles = ArrayList<String>()
    var keepTempFiles: Boolean = true
        private set
    private val counter = AtomicInteger(0)
    
    @JvmStatic
    fun getMediaFilePath(filename: String, isImage: Boolean): String {
        // Images get their own folder, while registerMediaFile always uses the non-image folder.
        val tmpFolderPath: String =
            WebViewUtils.getRootDirPath(AppContextHolder.context) + File.separator + (if (isImage) "webview_media_tmp_7" else "webview_media_tmp")
        if (!FileUtils.exists(tmpFolderPath)) {
            FileUtils.mkdirs(tmpFolderPath)
        }
        return tmpFolderPath + File.separator + filename
    }
    
    @JvmStatic
    fun createVideoPath(view: CommonWebView?): String {
        // The digits are joined with no separator: time 1000 and counter 3 give MT_VID_10003.mp4.
        return registerMediaFile(
            view,
            "MT_VID_" + System.currentTimeMillis() + this.counter.incrementAndGet() + ".mp4"
        )
    }
    
    fun createImagePath(view: CommonWebView?, extension: String): String {
        return registerMediaFile(
            view,
            "IMG_" + System.currentTimeMillis() + this.counter.incrementAndGet() + "." + extension
        )
    }
    
    /**
     * Builds a path in the temporary media folder and remembers it for [view] while it is attached.
     */
    @Synchronized
    fun registerMediaFile(view: CommonWebView?, filename: String): String {
        val tmpFolderPath: String =
            WebViewUtils.getRootDirPath(AppContextHolder.context) + (File.separator + "webview_media_tmp")
        if (!FileUtils.exists(tmpFolderPath)) {
            FileUtils.mkdirs(tmpFolderPath)
        }
        val filePath: String = tmpFolderPath + File.separator + filename
        // A null view or one not attached to a window still gets a path, but that path is not
        // recorded.
        if (view != null && view.isAttachedToWindow) {
            (viewMediaFiles.getOrPut(view) { ArrayList() }).add(filePath)
        }
        return filePath
    }
}
