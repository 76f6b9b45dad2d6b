/*
 * Holds a request body whose only serialized field is appId, and equals requires exactly the same
 * runtime class. The Arrays calls work on two null literals, so Arrays.equals always returns true
 * and Arrays.hashCode always adds 0. That leaves appId as the only input to equality and hashing.
 */
package api.model

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class MDPayReqData {
    @SerializedName("appId")
    val appId: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as MDPayReqData
        if (appId != that.appId) return false
        if (!Arrays.equals(null as Array<Any>?, null as Array<Any>?)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + Arrays.hashCode(null as Array<Any>?)
        return result
    }

    override fun toString(): String {
        // The productIds and bizClientId parts of this text are always printed as null.
        return "MDPayReqData(appId=${appId}, productIds=${Arrays.toString(null as Array<Any>?)}, bizClientId=null)"
    }

}
