/*
 * Holds the payload for a share request, filled by Gson from the keys in each SerializedName and
 * passed between Android components as a Parcelable. The type string selects link, photo or video
 * handling through the three isShare checks. The Parcel constructor reads fields back in the same
 * order that writeToParcel writes them.
 */
package com.renvozo.webview.protocol

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * 分享数据
 */
class ShareEntity() : UnProguard, Parcelable {

    /**
     * Defaults to link, so a payload without a type key is treated as a link share by isShareH5.
     */
    @SerializedName("type")
    internal var type: String = TYPE_LINK

    @SerializedName("title")
    var title: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()

    @SerializedName("link")
    var link: String = ""

    @SerializedName("forwardData")
    var forwardData: String = ""

    @SerializedName("extraBizData")
    var extraBizData: String = ""

    /**
     * 视频的本地路径
     */
    @SerializedName("videoPath")
    var videoPath: String = ""

    /**
     * 是否需要显示预览入口
     */
    @SerializedName("previewEntry")
    var previewEntry: Boolean = false

    /**
     * 允许分享的渠道
     */
    @SerializedName("supportedChannels")
    var supportedChannels: List<String>? = null

    /**
     * Each check compares against the exact companion constant, so a type with different casing
     * matches none of the three.
     */
    fun isShareH5() = type == TYPE_LINK
    fun isShareImage() = type == TYPE_PHOTO
    fun isShareVideo() = type == TYPE_VIDEO

    /**
     * The read order must mirror writeToParcel, with previewEntry between forwardData and
     * extraBizData in both. A new field has to go in at the same position in each. A null string
     * reads back as empty, so a null type becomes "" rather than TYPE_LINK.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        // Fills the existing images list in place instead of replacing it.
        parcel.readStringList(images)
        link = parcel.readString() ?: ""
        forwardData = parcel.readString() ?: ""
        previewEntry = parcel.readInt() == 1
        extraBizData = parcel.readString() ?: ""
        videoPath = parcel.readString() ?: ""
        // A null list written by writeStringList reads back as null here, so supportedChannels
        // stays nullable across the round trip.
        supportedChannels = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(images)
        parcel.writeString(link)
        parcel.writeString(forwardData)
        parcel.writeInt(if (previewEntry) 1 else 0)
        parcel.writeString(extraBizData)
        parcel.writeString(videoPath)
        parcel.writeStringList(supportedChannels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_LINK = "Link"
        const val TYPE_PHOTO = "Photo"
        const val TYPE_VIDEO = "Video"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareEntity> {
            override fun createFromParcel(parcel: Parcel): ShareEntity {
                return ShareEntity(parcel)
            }

            override fun newArray(size: Int): Array<ShareEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * videoPath is not part of this string.
     */
    override fun toString(): String {
        return "ShareEntity(type='$type', title='$title', description='$description', images=$images, " +
            "link='$link', forwardData='$forwardData', previewEntry=$previewEntry, extraBizData='$extraBizData', " +
            "supportedChannels=$supportedChannels)"
    }
}
