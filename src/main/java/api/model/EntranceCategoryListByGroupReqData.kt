/*
 * Request body for a grouped category list, with appId as a Long and selection hints set after
 * construction.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class EntranceCategoryListByGroupReqData(
    @SerializedName("category_group_code")
    val categoryGroupCode: String,
    @SerializedName("app_id")
    val appId: Long,
    @SerializedName("trace_id")
    val traceId: String
) {
    /**
     * A val fixed at 0, so every request built in Kotlin sends 0.
     */
    @SerializedName("business_flag")
    val businessFlag: Int = 0
    @SerializedName("platform")
    var platform: Int = 1
    @SerializedName("default_selected_list")
    var defaultSelectedList: String? = ""
    @SerializedName("default_selected_tab_code")
    var defaultSelectedTabCode: String = ""
    @SerializedName("default_selected_product_id")
    var defaultSelectedProductId: String = ""
    /**
     * -1 is sent unless a caller sets an index.
     */
    @SerializedName("select_index")
    var selectIndex: Int = -1
}
