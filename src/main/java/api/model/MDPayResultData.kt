/*
 * Holds the result of a payment, with a transaction type and id kept in private vals under
 * snake_case keys. Outside code can see these values only through equals, hashCode and toString.
 */
package api.model

import com.google.gson.annotations.SerializedName

class MDPayResultData {
    @SerializedName(value = "transaction_type")
    private val transactionType = 0

    @SerializedName(value = "transaction_id")
    private val transactionId: String? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MDPayResultData) return false
        val that = other
        if (transactionType != that.transactionType) return false
        return if (transactionId != that.transactionId) false else true
    }

    override fun hashCode(): Int {
        var result = transactionType
        // A null id adds 0, so type 2 with no id hashes to 31*2 = 62.
        result = 31 * result + transactionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MDPayResultData(transaction_type=" + transactionType + ", transaction_id=" + transactionId + ')'
    }
}
