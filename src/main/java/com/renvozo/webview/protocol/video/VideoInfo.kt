/*
 * Holds the video metadata returned to the page, serialized by Gson under the names given in the
 * SerializedName annotations. The id, file path and size are fixed when the object is built. The
 * media fields start as null and stay null until they are set.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.WebViewFileUtils

/**
 * path feeds both the computed id and tempFilePath, and thumbTempFilePath can still be reassigned
 * after construction.
 */
class VideoInfo(
    path: String,
    size: Long,
    thumbTempFilePath: String?
) {

    /**
     * 由文件路径生成的标识，主要返给js使用
     */
    @SerializedName("id")
    private val fileId: String = WebViewFileUtils.md5Base36(path)

    /**
     * 视频的宽
     */
    @SerializedName("width")
    var width: Int? = null

    /**
     * 视频的高
     */
    @SerializedName("height")
    var height: Int? = null

    /**
     * 视频的时长
     */
    @SerializedName("duration")
    var duration: Double? = null

    /**
     * 视频的方向
     */
    @SerializedName("orientation")
    var orientation: String? = null

    /**
     * 视频文件格式
     */
    @SerializedName("type")
    var type: String? = null

    /**
     * 视频比特率
     */
    @SerializedName("bitrate")
    var bitrate: Long? = null

    /**
     * 视频的帧速
     */
    @SerializedName("fps")
    var fps: Float? = null

    /**
     * 视频文件路径
     */
    @SerializedName("tempFilePath")
    private val tempFilePath: String = path

    /**
     * 视频文件大小
     */
    @SerializedName("size")
    private val size: Long = size

    /**
     * 视频封面路径
     */
    @SerializedName("thumbTempFilePath")
    var thumbTempFilePath: String? = thumbTempFilePath
}
