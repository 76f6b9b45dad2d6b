/*
 * Request body whose constructor fields and body field Gson writes under their snake_case keys.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class EntranceCategoryConfigListByGroupReqData(
    @SerializedName("category_group_code")
    val categoryGroupCode: String,
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("trace_id")
    val traceId: String
) {
    /**
     * Not part of equals or copy; copy resets it to empty.
     */
    @SerializedName("default_selected_list")
    var defaultSelectedList: String? = ""
}
