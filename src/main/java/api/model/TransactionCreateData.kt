/*
 * Holds the result of creating a transaction: a transaction type and id, a financial content
 * string and a pay mode, all read-only vals. All four fields feed equals, hashCode and toString.
 */
package api.model

import com.google.gson.annotations.SerializedName

class TransactionCreateData {
    @SerializedName(value = "transaction_type")
    val transactionType: Int = 0

    @SerializedName(value = "transaction_id")
    val transactionId: String? = ""

    @SerializedName(value = "financial_content")
    val financialContent: String? = ""

    @SerializedName(value = "pay_mode")
    val payMode: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransactionCreateData) return false
        val that = other
        if (transactionType != that.transactionType) return false
        if (transactionId != that.transactionId) return false
        if (financialContent != that.financialContent) return false
        return if (payMode != that.payMode) false else true
    }

    override fun hashCode(): Int {
        var result = transactionType
        // Null strings add 0 through Kotlin's nullable hashCode. Type 1, a null id, null content
        // and pay mode 3 give ((1*31)*31)*31+3 = 29794.
        result = 31 * result + transactionId.hashCode()
        result = 31 * result + financialContent.hashCode()
        result = 31 * result + payMode
        return result
    }

    override fun toString(): String {
        return "TransactionCreateData(transaction_type=" + transactionType + ", transaction_id=" + transactionId + ", financial_content=" + financialContent + ", pay_mode=" + payMode + ')'
    }
}
