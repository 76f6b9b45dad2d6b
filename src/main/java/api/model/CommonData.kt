/*
 * Gson model of a response status with a code, an error code and a message, each having a default.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CommonData(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("error_code")
    val error_code: String = "",
    @SerializedName("message")
    val message: String = ""
)
