/*
 * Models a marketing-module response decoded by Gson. An optional marketing_info holds five slots,
 * and each slot is a BenefitItem whose material_list contains VipBannerItem entries. Each level
 * exposes camelCase getters that read the served snake_case fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class GetMarketingModuleData(
    @SerializedName("marketing_info") val marketing_info: MarketingInfo? = null
) {
    /** The windows read the served slots under these names. */
    val marketingInfo get() = marketing_info

    /**
     * All five slots share the BenefitItem shape, and any slot missing from the response
     * stays null.
     */
    data class MarketingInfo(
        @SerializedName("top_banner_position") val top_banner_position: BenefitItem? = null,
        @SerializedName("vip_right_position") val vip_right_position: BenefitItem? = null,
        @SerializedName("left_right_picture") val left_right_picture: BenefitItem? = null,
        @SerializedName("top_navigation") val top_navigation: BenefitItem? = null,
        @SerializedName("horizontal_banner_position") val horizontal_banner_position: BenefitItem? = null
    ) {
        /**
         * Only three of the five slots have camelCase getters; vip_right_position and
         * left_right_picture can be read only under their served names.
         */
        val topBannerPosition get() = top_banner_position
        val topNavigation get() = top_navigation
        val horizontalBannerPosition get() = horizontal_banner_position
    }

    data class BenefitItem(
        @SerializedName("position_title") val position_title: String,
        @SerializedName("title_icon_url") val title_icon_url: String,
        @SerializedName("banner_nav_switch") val banner_nav_switch: Int = 0,
        @SerializedName("promote_material_height") val promote_material_height: String,
        @SerializedName("material_list") val material_list: List<VipBannerItem>? = null,
        @SerializedName("front_picture_url") val front_picture_url: String,
        @SerializedName("banner_title") val banner_title: String,
        @SerializedName("jumping_url") val jumping_url: String,
        @SerializedName("additional_info") val additional_info: String? = null
    ) {
        /**
         * Both title and bannerTitle return banner_title. position_title has no alias, so a caller
         * that wants the slot heading must read it directly.
         */
        val title get() = banner_title
        val bannerTitle get() = banner_title
        val iconUrl get() = title_icon_url
        /**
         * This getter is typed String? even though front_picture_url is non-null, so its callers
         * must handle null.
         */
        val frontPictureUrl: String? get() = front_picture_url
        val additionalInfo get() = additional_info // read by VipInfoRequestCallback

        /**
         * Every field has a default, so Gson builds items through the no-arg constructor and
         * absent keys keep empty values. file_url also accepts the key material_url, so
         * {"material_url":"x"} gives file_url "x".
         */
        data class VipBannerItem(
            @SerializedName("material_type") val material_type: Int = 0,
            @SerializedName("promote_material_id") val promote_material_id: Long = 0L,
            @SerializedName("cover_url") val cover_url: String = "",
            @SerializedName(value = "file_url", alternate = ["material_url"]) val file_url: String = "",
            @SerializedName("skip_url") val skip_url: String = "",
            @SerializedName("tab_button_text") val tab_button_text: String = "",
            @SerializedName("front_picture_url") val front_picture_url: String = "",
            @SerializedName("banner_title") val banner_title: String = "",
        )
    }
}
