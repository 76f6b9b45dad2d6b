package api.model

import com.google.gson.annotations.SerializedName

/**
 * 美豆美业余额数据
 */
data class AccountBalanceData(
    @SerializedName("total_amount") val totalAmount: Number, // 美豆、美业获得总额
    @SerializedName("meidou_available_amount") val meidouAvailableAmount: Int, // 当前可用美豆余额
    @SerializedName("meiye_available_amount") val meiyeAvailableAmount: Number, // 当前可用美业余额
    @SerializedName("meiye_forever_amount") val meiyeForeverAmount: Int, // 永久（会员）美业权益余额
    @SerializedName("meiye_follow_amount") val meiyeFollowAmount: Number, // 涨粉信誉金
    @SerializedName("my_credits") val myCredits: String, // 我的信誉余额
    @SerializedName("meiye_day_num_list") val meiyeDayNumList: List<MDDayNum>, // 即将过期的美业余额数列
    @SerializedName("meiye_day_num_without_follow_list") val meiyeDayNumWithoutFollowList: List<MDDayNum>, // 即将过期的美业余额数列（未计入涨粉信誉金）
) {
    /**
     * 美业信息中的日期数字
     */
    data class MDDayNum(
        @SerializedName("day") val day: Int, // 日期
        @SerializedName("num") val num: Number, // 数额
    )
}
