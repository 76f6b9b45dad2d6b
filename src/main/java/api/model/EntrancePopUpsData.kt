/*
 * Response model pairing product info with one popup's display settings, read by Gson from
 * snake_case keys.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class EntrancePopUpsData(
    @SerializedName("products_info")
    val productsInfo: ProductListsData,

    @SerializedName("pop_ups_item")
    val popUpsItem: PopUpsItem
) {
    /**
     * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson uses, and
     * keys missing from the JSON keep these defaults, such as countdownTime 0.
     */
    data class PopUpsItem(
        @SerializedName("pop_ups_code")
        val popUpsCode: String = "",
        @SerializedName("pop_ups_name")
        val popUpsName: String = "",
        @SerializedName("entrance_biz_code")
        val entranceBizCode: String = "",
        @SerializedName("countdown_flag")
        val countdownFlag: Int = 0,
        @SerializedName("countdown_time")
        val countdownTime: Long = 0L,
        @SerializedName("material_url")
        val materialUrl: String = "",
        @SerializedName("ui_type")
        val uiType: Int = 0,
        @SerializedName("title_main_explain")
        val titleMainExplain: String = "",
        @SerializedName("title_extra_explain")
        val titleExtraExplain: String = "",
        @SerializedName("button_explain")
        val buttonExplain: String = ""
    )


}
