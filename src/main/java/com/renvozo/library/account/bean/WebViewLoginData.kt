/*
 * Gson-mapped options for a login screen opened from a web view: the type string picks
 * full-screen, half-screen or popup presentation, and the other fields carry the source plus popup
 * title, image and button styling text.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * The explicit no-arg constructor lets Gson run the field initializers, so keys missing from the
 * JSON keep their defaults, such as type staying fullscreen. A type outside the three known
 * strings leaves isFullScreen, isHalfScreen and isPopup all false.
 */
class WebViewLoginData() {
    /**
     * 弹窗类型，"fullscreen"：默认，全屏页，"half"：半屏页，"popup"：弹窗
     */
    @SerializedName("type")
    var type: String = "fullscreen"

    /**
     * 发起登录的来源
     */
    @SerializedName("source")
    var source: String = ""


    @SerializedName("halfSecondTitle")
    var halfSecondTitle: String = ""

    /**
     * 弹窗上展示的图片
     */
    @SerializedName("popupTitleImage")
    var popupTitleImage: String = ""

    /**
     * 弹窗是否可关闭Icon
     */
    @SerializedName("popupCloseIcon")
    var closeIcon: String? = null

    /**
     * 弹窗确认按钮文本
     */
    @SerializedName("popupOkText")
    var popupOkText: String? = null

    /**
     * 弹窗确认按钮背景颜色
     */
    @SerializedName("popupOkBgColor")
    var popupOkBgColor: String? = null

    /**
     * 弹窗确认按钮文本颜色
     */
    @SerializedName("popupOkTextColor")
    var popupOkTextColor: String? = null

    /**
     * 倒计时文本颜色
     */
    @SerializedName("popupOtherTextColor")
    var popupCountdownTextColor: String? = null

    //是否全屏
    val isFullScreen: Boolean
        get() = "fullscreen" == type

    //是否半屏
    val isHalfScreen: Boolean
        get() = "half" == type

    //是否Dialog
    val isPopup: Boolean
        get() = "popup" == type

}
