/*
 * Carries an error payload with a code and a message, and both default to empty strings. The
 * mutable isPayFinish flag starts as true, but equals, hashCode and toString look only at
 * errorCode and message.
 */
package api.model

import com.google.gson.annotations.SerializedName

class ErrorData(
    @SerializedName(value = "error_code") val errorCode: String = "",
    @SerializedName(value = "message") val message: String = ""
) {
    // 是否支付流程结束
    @SerializedName(value = "isPayFinish")
    var isPayFinish: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorData) return false
        val that = other
        // This returns true only when both errorCode and message match. Otherwise it falls through
        // to false.
        if (if (errorCode != that.errorCode) false else if (message != that.message) false else true) return true
        return false
    }

    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorData(error_code=" + errorCode + ", message=" + message + ')'
    }

}
