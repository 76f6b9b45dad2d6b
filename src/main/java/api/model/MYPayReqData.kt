/*
 * Gson payment request body holding the app id, product ids or product infos, a trace id and a
 * transfer id. productIds is an Array, so equals and hashCode are written by hand to compare its
 * contents, and they look only at appId and productIds.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * @property appId Long
 * @property bizClientId String
 * @property productIds Array<String>?
 * @property product_infos List<ProductInfos>?
 * @property transferId String
 * @property settlementSource Int
 * @property traceId String
 */
class MYPayReqData(
    @SerializedName("appId")
    val appId: Long,
    @SerializedName("productIds")
    val productIds: Array<String>?,
    @SerializedName("traceId")
    val traceId: String,
    @SerializedName("product_infos")
    val product_infos: List<ProductInfos>?,
    @SerializedName("transferId")
    val transferId: String
) {

    data class ProductInfos(
        @SerializedName("product_id")
        val product_id: String,
        @SerializedName("quantity")
        val quantity: Int
    ) {
        /**
         * No-arg constructor gives an empty id and zero quantity.
         */
        constructor() : this("", 0)
    }

    /**
     * These are body initializers, not constructor parameters, so callers cannot choose these
     * values.
     */
    @SerializedName("bizClientId")
    val bizClientId: String = ""

    @SerializedName("settlementSource")
    val settlementSource: Int = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MYPayReqData

        if (appId != other.appId) return false
        // Two null arrays count as equal, but a null array and an empty array do not.
        if (!productIds.contentEquals(other.productIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        // A null array hashes to 0, so the result becomes 31 * appId.hashCode().
        result = 31 * result + productIds.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "MYPayReqData(appId=$appId, productIds=${productIds.contentToString()}, traceId=$traceId, bizClientId=$bizClientId, product_infos=$product_infos, transferId=$transferId, settlementSource=$settlementSource)"
    }
}
