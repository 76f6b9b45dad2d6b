/*
 * Holds an upload task's options as parsed by Gson: task identity, file details, and an optional
 * forwarding target made of url, method, header and formData, which TaskCallback uses after the
 * upload finishes. timeInterval is the minimum gap in milliseconds between in-progress
 * notifications.
 */
package com.renvozo.webview.protocol.network

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard
import java.util.HashMap

class UploadFileParams : UnProguard {

    /**
     * header
     */
    @SerializedName("header")
    var header: HashMap<String, String>? = null

    /**
     * form data
     */
    @SerializedName("formData")
    var formData: HashMap<String, String>? = null

    /**
     * 有些我们任务是分开处理的，这个唯一标识就是用来访问
     */
    @SerializedName("taskId")
    var taskId = ""

    /**
     * 用户id，用来区分应用
     */
    @SerializedName("appKey")
    var appKey = ""

    /**
     * image or media
     */
    @SerializedName("type")
    var type = "video"

    /**
     * 文件类型。默认值为空字符串
     */
    @SerializedName("extension")
    var extension = ""

    /**
     * 文件路径
     */
    @SerializedName("filePath")
    var filePath: String? = ""

    /**
     * 任务的路径
     */
    @SerializedName("url")
    var url: String? = ""

    /**
     * 任务的方法
     */
    @SerializedName("method")
    var method = "POST"


    /**
     * 进度状态回调间隔
     */
    @SerializedName("timeInterval")
    val timeInterval = 200

    /**
     * 文件大小
     */
    var fileLength = 0L

    /**
     * Milliseconds, applied by towThird to the connect, read and write timeouts.
     */
    @SerializedName("timeout")
    var timeout = 0L

    /**
     * Joins appKey, filePath and type with no separator: "a", "/x.mp4" and "video" give
     * "a/x.mp4video"; a null filePath appears as "null".
     */
    val key: String
        get() {
            return "$appKey$filePath$type"
        }
}
