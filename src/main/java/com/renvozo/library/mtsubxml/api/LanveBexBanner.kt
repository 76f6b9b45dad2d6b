/*
 * Gson-mapped banner record whose fields are filled from the JSON keys in their annotations. Its
 * one method classifies the banner by its numeric type.
 */
package com.renvozo.library.mtsubxml.api

import com.google.gson.annotations.SerializedName

/**
 * Fields with defaults may be left out when constructing in code, but videoUri and scheme are
 * nullable with no default, so they must always be passed.
 */
data class LanveBexBanner(
    @SerializedName("id")
    val bannerId: Long,

    @SerializedName("type")
    val type: Int,

    /**
     * 无视type都有值
     */
    @SerializedName("cover_pic")
    val coverUri: String,
    @SerializedName("video")
    val videoUri: String?,

    @SerializedName("scheme")
    val scheme: String?,
    @SerializedName("pageCover")
    val pageCover: String? = null,

    @SerializedName("tab_button_text")
    val tab_button_text: String? = null,

    /**
     * banner title
     */
    @SerializedName("banner_title")
    val banner_title: String = "",

    /**
     * 前景图片url
     */
    @SerializedName("front_picture_url")
    val front_picture_url: String? = null,
) {

    /**
     * 特殊type（type == 2）
     */
    fun isSpecialType(): Boolean = 2 == type

}
