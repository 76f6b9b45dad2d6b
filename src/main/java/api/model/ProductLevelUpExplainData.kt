/*
 * Carries the text of a membership upgrade explanation, decoded by Gson. It covers the current and
 * target memberships, the upgrade length and period, a counting rule, and a titled list of
 * explanation lines.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * The duration fields are typed Number, so both integer and decimal values decode. Every field has
 * a default, so a missing key keeps an empty string, 0, or a null explain_list.
 */
data class ProductLevelUpExplainData(
    @SerializedName("title") val title: String = "",
    // 当前会员信息
    @SerializedName("low_vip_name") val low_vip_name: String = "",
    @SerializedName("low_vip_duration") val low_vip_duration: Number = 0,
    @SerializedName("low_vip_expire") val low_vip_expire: String = "",
    @SerializedName("low_vip_desc") val low_vip_desc: String = "",

    // 升级后的会员信息
    @SerializedName("high_vip_name") val high_vip_name: String = "",
    @SerializedName("high_vip_duration") val high_vip_duration: Number = 0,
    @SerializedName("high_vip_desc") val high_vip_desc: String = "",

    @SerializedName("period") val period: String = "",
    // 升级天数
    @SerializedName("up_vip_desc") val up_vip_desc: String = "",
    @SerializedName("up_vip_duration") val up_vip_duration: Number = 0,
    @SerializedName("up_vip_period") val up_vip_period: String = "",

    @SerializedName("count_rule_desc") val count_rule_desc: String = "",

    @SerializedName("explain_title") val explain_title: String = "",
    @SerializedName("explain_list") val explain_list: List<String>? = null,
)
