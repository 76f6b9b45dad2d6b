/*
 * Models the traffic-popup config: a show flag plus the popup texts, background and banner
 * materials. The outer class and PopupConfig give every field a default, so a missing
 * `popup_config` key yields empty texts and an empty banner list.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * 弹窗引流配置
 */
data class PopupConfigData(
    @SerializedName("show_popup") val showPopup: Boolean = false, // 是否展示弹窗
    @SerializedName("popup_config") val popupConfig: PopupConfig = PopupConfig(), // 弹窗配置
) {
    /**
     * With a missing `banners` key, this is an empty list, not null.
     */
    data class PopupConfig(
        @SerializedName("popup_key") val popupKey: String = "", // 弹窗key
        @SerializedName("main_text") val mainText: String = "", // 主标题文案
        @SerializedName("sub_text") val subText: String = "", // 副标题文案
        @SerializedName("btn_text") val btnText: String = "", // 按钮文案
        @SerializedName("background_pic_url") val backgroundPicUrl: String = "", // 背景承载图
        @SerializedName("banners") val banners: List<Banner> = emptyList(), // 弹窗素材配置
    ) {
        /**
         * Unlike the outer classes, Banner has no defaults, so every banner field must be supplied
         * when it is built in code.
         */
        data class Banner(
            @SerializedName("material_type") val materialType: Int, // 素材类型
            @SerializedName("promote_material_id") val promoteMaterialId: Long, // 素材的promote_material_id
            @SerializedName("file_url") val fileUrl: String, // 文件url
            @SerializedName("cover_url") val coverUrl: String, // 封面图
            @SerializedName("skip_url") val skipUrl: String, // 跳转地址
            @SerializedName("banner_title") val bannerTitle: String,  // banner标题
            @SerializedName("tab_button_text") val tabButtonText: String, // tab上按钮文案
        )
    }

    /**
     * Getter view of `showPopup` that always returns the same value.
     */
    val isShowPopup: Boolean get() = showPopup
}
