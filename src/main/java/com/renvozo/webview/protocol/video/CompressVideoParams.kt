/*
 * Holds the parameters of a video compression request, which Gson fills from the keys below; any
 * key left out of the JSON keeps the default given here.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class CompressVideoParams : UnProguard {

    companion object {

        /** 高品质 */
        const val HIGH = "high"
        /** 中等质量 */
        const val MEDIUM = "medium"
        /** 低质量 */
        const val LOW = "low"
    }


    @SerializedName("src")
    var src: String = ""

    /**
     * Stays null unless the request sets it; the companion constants name the expected levels.
     */
    @SerializedName("quality")
    var quality: String? = null

    @SerializedName("bitrate")
    var bitrate: Long = 0L

    @SerializedName("fps")
    var fps = 30F

    @SerializedName(value = "resolution")
    var resolution = 1F

}
