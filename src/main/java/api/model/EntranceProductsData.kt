/*
 * Models the response that lists the benefit packages and purchase plans for an entrance. There
 * are three optional groups: subscription packages, meidou/meiye membership plans with the meidou
 * entry, and function info. Next to them sits an integer popup style. Both product lists reuse
 * ProductListData.ListData. `purchaseInfo` and the two `products` lists are `var`, so a holder can
 * replace them after parsing. `clearPurchaseInfo` drops the whole purchase group.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * 权益包及套餐列表数据
 */
data class EntranceProductsData(
    @SerializedName("sub_info") val subInfo: SubInfo?,
    @SerializedName("purchase_info") var purchaseInfo: PurchaseInfo?,
    @SerializedName("function_info") val functionInfo: FunctionInfo?,
    @SerializedName("style") val style: Int // 弹窗样式
) {
    /**
     * 权益包列表，以订阅商品为主
     */
    data class SubInfo(
        @SerializedName("title") val title: String, // 订阅商品组标题
        @SerializedName("title_explain") val titleExplain: String, // 权益包标题说明
        @SerializedName("explain_line") val explainLine: Boolean, // 权益标题说明下方是否显示分割线
        @SerializedName("select") val select: Int, // 默认选中项
        @SerializedName("products") var products: List<ProductListData.ListData> // 权益包列表
    )

    /**
     * 美豆套餐、美业会员套餐组列表
     */
    data class PurchaseInfo(
        @SerializedName("meidou_entrance") val meidouEntrance: MeidouEntrance, // 美豆入口
        @SerializedName("products") var products: List<ProductListData.ListData> // 套餐列表
    ) {
        /**
         * 美豆入口
         */
        data class MeidouEntrance(
            @SerializedName("app_id") val appId: Long, // 美豆入口-美豆appid
            @SerializedName("entrance_biz_code") val entranceBizCode: String // 美豆入口-美豆入口的业务代码
        )
    }

    /**
     * 功能信息
     */
    data class FunctionInfo(
        @SerializedName("function_code") val functionCode: String, // 功能code
        @SerializedName("function_name") val functionName: String, // 功能名
        @SerializedName("function_type") val functionType: Int, // 功能类型
        @SerializedName("free_limit") val freeLimit: Int, // 免费限额
    )

    /**
     * 清除美豆及美业会员两组数据
     */
    fun clearPurchaseInfo() {
        /**
         * This changes the same instance in place, so every holder of this reference then sees
         * null and must null-check it. `subInfo` and `functionInfo` stay as they are.
         */
        purchaseInfo = null
    }
}
