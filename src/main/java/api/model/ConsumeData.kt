/*
 * Gson response model that carries a single boolean result.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class ConsumeData(
    @SerializedName("result")
    val result: Boolean
)
