/*
 * Holds a request body keyed by app_id and entrance_id, along with platform and two flag values.
 * Every field is a val with a fixed starting value, so other values appear only when a
 * deserializer writes the fields directly. Equality and hashing depend on appId and entranceId
 * alone.
 */
package api.model

import com.google.gson.annotations.SerializedName

class EntranceProductReqData {
    @SerializedName(value = "app_id")
    val appId: Long = 0

    @SerializedName(value = "entrance_id")
    val entranceId: String? = null

    @SerializedName(value = "platform")
    val platform: Int = 0

    @SerializedName(value = "countdown_flag")
    val countdownFlag = 0

    @SerializedName(value = "user_layer_flag")
    val userLayerFlag = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntranceProductReqData) return false
        val that = other
        if (appId != that.appId) return false
        return if (entranceId != that.entranceId) false else true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        // A null entranceId hashes to 0, so appId 5 with no entrance id gives 31*5 = 155.
        result = 31 * result + entranceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntranceProductReqData(app_id=" + appId + ", entrance_id=" + entranceId + ')'
    }
}
