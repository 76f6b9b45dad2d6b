/*
 * Gson request body that pairs a numeric app id with a string account id.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CheckStudentReqData(
    @SerializedName("app_id")
    val app_id: Long,
    @SerializedName("account_id")
    val account_id: String,
)
