/*
 * Gson response model for a product list with entrance mode and id, a hit user layer code, retain
 * popup entries and a red envelope promotion. Every parameter has a non-null default, so Kotlin
 * generates a no-arg constructor and omitted keys keep those defaults.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class NewProductListsData(
    @SerializedName("product_list")
    var product_list: List<ProductListData.ListData> = emptyList(),
    @SerializedName("entrance_mode")
    var entrance_mode: Int = 0,
    @SerializedName("retain_popup")
    var retain_popup: List<Any> = emptyList(),
    @SerializedName("red_envelope_promotion")
    var red_envelope_promotion: RedEnvelopePromotion = RedEnvelopePromotion(),
    @SerializedName("hit_user_layer_code")
    var hit_user_layer_code: String = "",
    @SerializedName("entrance_id")
    var entrance_id: String = ""
) {
    data class RedEnvelopePromotion(
        @SerializedName("top_title")
        var top_title: String = "",
        @SerializedName("button_title")
        var button_title: String = "",
        @SerializedName("trigger_period_duration")
        var trigger_period_duration: Int = 0,
        @SerializedName("trigger_period")
        var trigger_period: Int = 0,
        @SerializedName("trigger_frequency")
        var trigger_frequency: Int = 0,
        @SerializedName("red_envelope_promotion_list")
        var red_envelope_promotion_list: List<Any>? = null
    )
}
