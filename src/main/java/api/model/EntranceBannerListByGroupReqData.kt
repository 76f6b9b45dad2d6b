/*
 * Gson request body with a category group code, an app id and a trace id. The partition type is
 * declared in the class body, so it is always serialized as 2 but is left out of equals and copy.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class EntranceBannerListByGroupReqData(
    @SerializedName("category_group_code")
    val category_group_code: String,

    @SerializedName("app_id")
    val app_id: Long,
    @SerializedName("trace_id")
    val trace_id: String,
) {
    /**
     * 素材分区类型，固定为 2
     */
    @SerializedName("material_partition_type")
    val materialPartitionType: Int = 2
}
