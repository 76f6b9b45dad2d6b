/*
 * Gson-mapped VIP account state: flags, numeric type codes, Long time fields, names, display
 * texts, an optional nested Membership and an untyped candidate list. Membership is the only
 * constructor property declared nullable, and all constructor properties are read-only.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this class without running its constructor. A key missing from the JSON therefore
 * leaves a String or List property null at runtime despite its non-null type, and leaves Int, Long
 * or Boolean properties at 0 or false.
 */
data class VipInfoData(
    @SerializedName("account_type") val account_type: Int,
    @SerializedName("account_id") val account_id: String,
    @SerializedName("is_vip") val is_vip: Boolean,
    @SerializedName("use_vip") val use_vip: Boolean,
    @SerializedName("limit_type") val limit_type: Int,
    @SerializedName("valid_time") val valid_time: Long,
    @SerializedName("invalid_time") val invalid_time: Long,
    @SerializedName("derive_type") val derive_type: Int,
    @SerializedName("derive_type_name") val derive_type_name: String,
    @SerializedName("have_valid_contract") val have_valid_contract: Boolean,
    @SerializedName("show_renew_flag") val show_renew_flag: Boolean,
    @SerializedName("in_trial_period") val in_trial_period: Boolean,
    @SerializedName("trial_period_invalid_time") val trial_period_invalid_time: Long,
    @SerializedName("sub_type") val sub_type: Int,
    @SerializedName("expire_days") val expire_days: Int,
    @SerializedName("sub_type_name") val sub_type_name: String,
    @SerializedName("membership") val membership: Membership?,
    @SerializedName("active_promotion_status") val active_promotion_status: Int,
    @SerializedName("active_product_d") val active_product_d: Long,
    @SerializedName("active_order_id") val active_order_id: Long,
    @SerializedName("show_tips") val show_tips: String,
    @SerializedName("question_mark_flag") val question_mark_flag: Boolean,
    @SerializedName("multi_level_user_identity_text") val multi_level_user_identity_text: List<String>,
    @SerializedName("active_third_product_id") val active_third_product_id: String,
    @SerializedName("active_sub_period") val active_sub_period: Int,
    @SerializedName("active_sub_period_duration") val active_sub_period_duration: Int,
    @SerializedName("in_grace_period") val in_grace_period: Boolean,
    @SerializedName("grace_period_invalid_time") val grace_period_invalid_time: Long
) {
    // Declared in the body, so the generated equals, hashCode, toString and copy ignore it. Gson
    // turns each untyped element into a map, list, String, Double or Boolean.
    @SerializedName("membership_candidates") var membership_candidates: List<Any>? = null

    //会员信息
    data class Membership(
        @SerializedName("id") val id: Long,
        @SerializedName("display_name") val display_name: String,
        @SerializedName("level") val level: Long,
        @SerializedName("level_name") val level_name: String
    )
}
