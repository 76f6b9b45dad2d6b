/*
 * Models the price and quota of one function: free uses today, remaining rights, the cost of this
 * use in meidou, payment scene, membership flags and the product to buy. Every constructor
 * parameter here and in ProductInfo has a default. Kotlin therefore generates a no-arg
 * constructor, and Gson keeps those defaults for keys that are missing from the JSON.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * 权益价格数据
 */
data class FunctionPriceData(
    @SerializedName("function_code") val functionCode: String = "", // 功能唯一标识
    @SerializedName("function_name") val functionName: String = "", // 功能名称
    @SerializedName("free_count") val freeCount: Int = 0, // 今日已免费使用数
    @SerializedName("right_count") val rightCount: Int = 0, // 用户权益余额/可用剩余次数
    @SerializedName("consume_count") val consumeCount: Int = 0, // 本次消耗数
    @SerializedName("amount") val amount: Double = 0.0, // 所需美豆
    @SerializedName("pay_scene") val payScene: Int = -1, // 支付场景
    @SerializedName("is_vip") val isVip: Boolean = false, // 是否为美业会员
    @SerializedName("member_sign") val memberSign: Boolean = false, // 是否为会员
    @SerializedName("product_info") val productInfo: ProductInfo = ProductInfo(),
) {
    /**
     * This has its own `payScene`, separate from the outer one. Both default to -1 and are parsed
     * independently.
     */
    data class ProductInfo(
        @SerializedName("product_id") val productId: Long = 0L, // 购买的商品id
        @SerializedName("product_name") val productName: String = "", // 商品名称
        @SerializedName("product_title") val productTitle: String = "", // 商品标题
        @SerializedName("product_type") val productType: Int = 0, // 商品类型
        @SerializedName("original_price") val originalPrice: Double = 0.0, // 商品原价
        @SerializedName("price") val price: Double = 0.0, // 商品价格
        @SerializedName("pay_scene") val payScene: Int = -1, // 支付场景
        @SerializedName("quantity") val quantity: Int = 0 // 商品数量
    )
}
