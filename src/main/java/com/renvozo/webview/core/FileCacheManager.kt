package com.renvozo.webview.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The web view's temporary media files: old ones are cleared when a web view starts, and the files
 * MediaFileManager made for a web view go with it when it is destroyed.
 */
object FileCacheManager {

    @JvmStatic
    fun init(context: Context) {
        GlobalScope.launch(Dispatchers.IO) { initTempFiles(context) }
    }

    @JvmStatic
    fun clearFile(webView: CommonWebView) {
        val files = synchronized(MediaFileManager) { MediaFileManager.viewMediaFiles.remove(webView) } ?: return
        GlobalScope.launch(Dispatchers.IO) { clearFiles(files) }
    }
}
