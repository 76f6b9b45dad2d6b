/*
 * Holds a cursor and a list that Gson fills with untyped maps or values.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MDConsumeData(
    @SerializedName("list")
    val list: List<Any> = listOf(),
    @SerializedName("cursor")
    val cursor: String = ""
)
