/*
 * Gson response model that holds a single Long balance.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MDBalanceData(
    @SerializedName("balance")
    val balance: Long
)
