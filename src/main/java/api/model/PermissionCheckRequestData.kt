/*
 * Request body sent to check a buyer's permission for one product.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class PermissionCheckRequestData(
    @SerializedName("product_id") val productId: String,
    @SerializedName("buyer_type") val buyerType: Int, // 购买人类型
    @SerializedName("buyer_id") val buyerId: String, // 购买人ID
)
