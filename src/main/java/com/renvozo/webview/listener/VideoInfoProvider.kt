package com.renvozo.webview.listener

import android.app.Activity
import android.content.Context
import com.renvozo.webview.protocol.video.CompressVideoParams
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.VideoInfo
import java.io.IOException

interface VideoInfoProvider {

    /**
     * Cuts src between startTime and endTime (seconds) into tempFilePath.
     */
    @Throws(Exception::class)
    fun clipVideo(context: Context, src: String, tempFilePath: String, startTime: Double, endTime: Double): Boolean

    @Throws(IOException::class)
    fun getVideoInfo(commonWebView: CommonWebView, src: String): VideoInfo

    /**
     * The result is in seconds. The default returns 0 on any failure instead of throwing.
     */
    fun getVideoDuration(context: Context, src: String): Float

    /**
     * Compresses the video that params names into tempPath.
     */
    @Throws(Exception::class)
    fun compressVideo(activity: Activity, params: CompressVideoParams, tempPath: String): Boolean


}
