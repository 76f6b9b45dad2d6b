/*
 * Builds the request body for creating a transaction. The constructor sets the buyer type and id,
 * the product id and type, and the trace id. Mutable fields then carry optional product group,
 * third-party product, platform, promotion, transfer, outer-show, return URL, quantity and product
 * details. Callers build the object with the required values and set any optional fields before it
 * is serialized. Only the five constructor values decide equality and hashing, so requests that
 * differ only in optional fields compare equal.
 */
package api.model

import com.google.gson.annotations.SerializedName

class TransactionCreateReqData(
    /**
     * 购买者类型
     */
    @SerializedName(value = "buyer_type") val buyerType: Int,

    @SerializedName(value = "product_id") val productId: String,
    /**
     * 商品类型
     */
    @SerializedName(value = "product_type") val productType: Int,
    /**
     * 购买者ID
     */
    @SerializedName(value = "buyer_id") val buyerId: String,

    @SerializedName(value = "trace_id") val traceId: String
) {
    @SerializedName(value = "product_group_id")
    var productGroupId: String = ""

    /**
     * 第三方商品ID
     */
    @SerializedName(value = "third_product_id")
    var thirdProductId: String = ""

    /**
     * platform starts at 1, while promotionId and quantity start at -1. They keep these values
     * unless a caller assigns them.
     */
    @SerializedName(value = "platform")
    var platform: Int = 1

    @SerializedName(value = "promotion_id")
    var promotionId: Long = -1

    @SerializedName(value = "transfer_id")
    var transferId: String = ""

    @SerializedName(value = "transferData")
    var transferData: TransferData? = null

    /**
     * The setter is private, so enableOuterShow is the only way to change this flag, and it can
     * only move from false to true.
     */
    @SerializedName(value = "is_outer_show")
    var isOuterShow = false
        private set

    @SerializedName(value = "outer_show_channel")
    var outerShowChannel: String? = ""

    @SerializedName(value = "returnUrl")
    var returnUrl: String = ""

    @SerializedName(value = "quantity")
    var quantity = -1

    @SerializedName("product")
    var product: ProductListData.ListData? = null
    fun enableOuterShow() {
        this.isOuterShow = true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransactionCreateReqData) return false
        val that = other
        // This checks productId, buyerType, buyerId, productType and traceId in that order and
        // stops at the first mismatch. It returns true only when all five match.
        if (if (productId != that.productId) false else if (buyerType != that.buyerType) false else if (buyerId != that.buyerId) false else if (productType != that.productType) false else traceId == that.traceId) return true
        return false
    }

    /**
     * This mixes the same five fields that equals compares, so equal requests always produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + buyerType
        result = 31 * result + buyerId.hashCode()
        result = 31 * result + productType
        result = 31 * result + traceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransactionCreateReqData(product_id=" + productId + ", buyer_type=" + buyerType + ", buyer_id=" + buyerId + ", product_type=" + productType + ", trace_id=" + traceId + ')'
    }
}
