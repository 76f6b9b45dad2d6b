/*
 * Gson-mapped data giving a redeem code length and a list of prefix entries.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RedeemPrefixData(
    @SerializedName("redeem_code_length") val redeem_code_length: Int,
    @SerializedName("prefix_list") val prefix_list: List<PrefixList>
) {

    /**
     * Each entry holds three prefix strings, kept in JSON array order.
     */
    data class PrefixList(
        @SerializedName("prefix_regular") val prefix_regular: String,
        @SerializedName("prefix_code_start") val prefix_code_start: String,
        @SerializedName("prefix_code_end") val prefix_code_end: String
    )
}
