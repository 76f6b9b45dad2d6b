/*
 * Wraps one response's payload, status code and headers into an object Gson writes under the keys
 * data, statusCode and header, with equality, hashing and a readable string over all three fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class AgentData(data: Any?, statusCode: Int?, header: okhttp3.Headers?) {
    /**
     * 请求返回的实际数据
     */
    @SerializedName("data")
    val data: Any? = data

    @SerializedName("statusCode")
    val statusCode: Number? = statusCode

    /**
     * 返回的http头
     */
    @SerializedName("header")
    val header: okhttp3.Headers? = header

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentData) return false

        // data is compared through its own runtime equals, so the meaning of a match depends on
        // whatever object type the payload holds.
        if (data != other.data) return false
        if (statusCode != other.statusCode) return false
        if (header != other.header) return false

        return true
    }

    /**
     * A null data, statusCode or header contributes 0.
     */
    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgentData(data=$data, statusCode=$statusCode, header=$header)"
    }

}
