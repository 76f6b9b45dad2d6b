package com.renvozo.webview.listener

import android.content.Context
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.VideoInfo
import java.io.IOException

interface VideoInfoProvider {

    fun prepare(): Any

    @Throws(IOException::class)
    fun getVideoInfo(commonWebView: CommonWebView, src: String): VideoInfo

    /**
     * The result is in seconds. The default returns 0 on any failure instead of throwing.
     */
    fun getVideoDuration(context: Context, src: String): Float

    @Throws(Exception::class)
    fun release(): Any


}
