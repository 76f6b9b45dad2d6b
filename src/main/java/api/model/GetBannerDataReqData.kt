/*
 * Gson request body naming the entrance business code and material partition type, both optional.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class GetBannerDataReqData(
    @SerializedName("entrance_biz_code")
    var entrance_biz_code: String? = null,
    @SerializedName("material_partition_type")
    var material_partition_type: String? = null
)
