/*
 * Wraps a data array that Gson fills with untyped maps or values.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MDMaterialData(
    @SerializedName("data")
    val data: List<Any> = listOf()
)
