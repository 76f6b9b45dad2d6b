/*
 * Gson model that maps the JSON keys ty and st to a type string and an integer open value.
 */
package app.ssc

import com.google.gson.annotations.SerializedName

data class CcBean(
    @SerializedName("ty") val type: String = "",
    @SerializedName("st") val open: Int = 0
) {
    override fun toString(): String = "CCBean(type=$type, open=$open)"
}
