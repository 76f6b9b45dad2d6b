/*
 * Gson model for a served product-list response: tabbed product lists, retain popups and a red
 * envelope promotion, plus layout codes. Every constructor parameter has a default, so Kotlin
 * emits a no-arg constructor that Gson can use, and absent keys keep their defaults. The nested
 * types reuse ListData, CheckBoxInfo and VipBannerItem from other models. Each type adds camelCase
 * getters that read the snake_case fields live.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * sdk_countdown has no SerializedName, so Gson matches it by its field name. It defaults to
 * Long.MAX_VALUE and is a var.
 */
data class ProductListsData(
    @SerializedName("style") val style: Int = 0,
    @SerializedName("channel_show_style") val channel_show_style: Int = 0,
    @SerializedName("product_list") var product_list: List<ProductList> = listOf(),
    @SerializedName("entrance_mode") val entrance_mode: Int = 0,
    @SerializedName("retain_popup") val retain_popup: List<RetainPopup> = listOf(),
    @SerializedName("red_envelope_promotion") val red_envelope_promotion: RedEnvelopePromotion = RedEnvelopePromotion(),
    @SerializedName("hit_user_layer_code") val hit_user_layer_code: String = "",
    var sdk_countdown: Long = Long.MAX_VALUE,
) {
    // Kept out of equals/hashCode/toString; may be null after deserialization
    @SerializedName("scene_biz_code") private val sceneBizCodeRaw: String? = ""

    /**
     * Never returns null: a null sceneBizCodeRaw reads as an empty string.
     */
    val sceneBizCode get() = sceneBizCodeRaw ?: ""

    /** The served list's identification, passed on in the pay events. */
    @SerializedName("identification") val identification: String = ""

    /** The windows read the served lists under these names. */
    val productList get() = product_list
    /**
     * productList and products both read product_list on each call, so a reassigned list is seen
     * through either name.
     */
    val products get() = product_list
    val styleType get() = style
    val entranceType get() = entrance_mode
    val retainPopups get() = retain_popup
    val redEnvelopePromotion get() = red_envelope_promotion
    val hitUserLayerCode get() = hit_user_layer_code

    /**
     * One tab of products. select and show_rights are plain Ints, and products is a var so the
     * list can be swapped after parsing.
     */
    data class ProductList(
        @SerializedName("tab_title") val tab_title: String = "",
        @SerializedName("select") val select: Int = 0,
        @SerializedName("show_rights") val show_rights: Int = 0,
        @SerializedName("products") var products: List<ProductListData.ListData> = listOf()
    )

    /**
     * Unlike the other lists here, red_envelope_promotion_list is nullable and defaults to null,
     * so readers must handle a missing list as well as an empty one. The titles are vars.
     */
    data class RedEnvelopePromotion(
        @SerializedName("top_title") var top_title: String = "",
        @SerializedName("button_title") var button_title: String = "",
        @SerializedName("trigger_period_duration") val trigger_period_duration: Int = 0,
        @SerializedName("trigger_period") val trigger_period: Int = 0,
        @SerializedName("trigger_frequency") val trigger_frequency: Int = 0,
        @SerializedName("red_envelope_promotion_list") var red_envelope_promotion_list: MutableList<RedEnvelopePromotionInner>? = null
    )

    /**
     * Prices are Longs with no unit shown here. promote_animation_type is a nullable Int, so an
     * absent value stays null rather than 0.
     */
    data class RedEnvelopePromotionInner(
        @SerializedName("envelope_type") val envelope_type: Int = 0,
        @SerializedName("product_id") val product_id: String = "",
        @SerializedName("product_price") val product_price: Long = 0,
        @SerializedName("promote_product_price") val promote_product_price: Long = 0,
        @SerializedName("money_unit") val money_unit: String = "",
        @SerializedName("money_symbol") val money_symbol: String = "",
        @SerializedName("product_name") val product_name: String = "",
        @SerializedName("product_secondary_name") val product_secondary_name: String = "",
        @SerializedName("promotion_name") val promotion_name: String = "",
        @SerializedName("promotion_num") val promotion_num: String = "",
        @SerializedName("promotion_unit") val promotion_unit: String = "",
        @SerializedName("promotion_secondary_show_text") val promotion_secondary_show_text: String = "",
        @SerializedName("promotion_percent") val promotion_percent: String = "",
        @SerializedName("promote_animation_type") val promote_animation_type: Int? = null,
    ) {
        /** The red envelope dialog and its list read the served fields under these names. */
        val envelopeType get() = envelope_type
        // Only some fields get camelCase getters. Prices, money fields, promotion_name and
        // promote_animation_type are read under their served names.
        val productId get() = product_id
        val productName get() = product_name
        val productSecondaryName get() = product_secondary_name
        val promotionNum get() = promotion_num
        val promotionUnit get() = promotion_unit
        val promotionSecondaryShowText get() = promotion_secondary_show_text
        val promotionPercent get() = promotion_percent
    }

    /**
     * popup_biz_type defaults to 1 rather than 0, and banner_material_list may be null. The three
     * image fields default to fresh empty VipBannerItem instances, so they are not null unless the
     * JSON carries an explicit null.
     */
    data class RetainPopup(
        @SerializedName("popup_biz_type") val popup_biz_type: Int = 1,
        @SerializedName("retain_popup_code") val retain_popup_code: String = "",
        @SerializedName("product_id") val product_id: String = "",
        @SerializedName("third_product_id") val third_product_id: String = "",
        @SerializedName("banner_material_list") val banner_material_list: List<GetMarketingModuleData.BenefitItem.VipBannerItem>? = null,
        @SerializedName("background_image") val background_image: GetMarketingModuleData.BenefitItem.VipBannerItem = GetMarketingModuleData.BenefitItem.VipBannerItem(),
        @SerializedName("promote_coupon_image") val promote_coupon_image: GetMarketingModuleData.BenefitItem.VipBannerItem = GetMarketingModuleData.BenefitItem.VipBannerItem(),
        @SerializedName("app_logo_image") val app_logo_image: GetMarketingModuleData.BenefitItem.VipBannerItem = GetMarketingModuleData.BenefitItem.VipBannerItem(),
        @SerializedName("main_show_text") val main_show_text: String = "",
        @SerializedName("secondary_show_text") val secondary_show_text: String = "",
        @SerializedName("button_show_text") val button_show_text: String = "",
        @SerializedName("check_box") val check_box: ProductListData.CheckBoxInfo = ProductListData.CheckBoxInfo(),
        @SerializedName("trigger_timing") val trigger_timing: String = "",
        @SerializedName("trigger_period_duration") val trigger_period_duration: Int = 0,
        @SerializedName("trigger_period") val trigger_period: Int = 0,
        @SerializedName("trigger_frequency") val trigger_frequency: Int = 0,
        @SerializedName("popup_button_active") val popup_button_active: Int = 0,
        @SerializedName("popup_close_active") val popup_close_active: Int = 0,
        @SerializedName("retain_product_list") var retain_product_list: List<ProductListData.ListData> = listOf()
    ) {
        /** The pay callbacks read the served fields under these names. */
        val popupBizType get() = popup_biz_type
        // These getters read the fields on each call, so they follow retain_product_list if it is
        // reassigned.
        val triggerTiming get() = trigger_timing
        val productId get() = product_id
        val retainProductList get() = retain_product_list
    }
}
