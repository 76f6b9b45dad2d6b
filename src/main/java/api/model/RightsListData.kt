/*
 * Wraps a nullable list of untyped rights entries under the data key. Equality and hashing follow
 * the list, and a null list hashes to 0.
 */
package api.model

import com.google.gson.annotations.SerializedName

class RightsListData {
    @SerializedName(value = "data")
    val data: List<Any>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RightsListData) return false
        val that = other
        if (data != that.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RightsListData(data=$data)"
    }
}
