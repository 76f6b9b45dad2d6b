/*
 * Builds a query body for listing rights, with account, platform, type, merchant, category and
 * paging values under snake_case keys. accountType is private, and every field is a val with a
 * starting value. Only appId, accountType and accountId decide equality, hashing and the text
 * output. As a result, two requests that differ only in page, count, category or merchant compare
 * equal.
 */
package api.model

import com.google.gson.annotations.SerializedName

class RightsListReqData {
    @SerializedName(value = "app_id")
    val appId: Long = 0

    @SerializedName(value = "account_type")
    private val accountType: Int = 0

    @SerializedName(value = "account_id")
    val accountId: String? = null

    @SerializedName(value = "platform")
    val platform: Int = 0

    @SerializedName(value = "type")
    val type: Int = 0

    @SerializedName(value = "merchant")
    val merchant: String? = null

    @SerializedName(value = "category")
    val category: String? = null

    @SerializedName(value = "page")
    val page: Int = 0

    @SerializedName(value = "count")
    val count: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RightsListReqData) return false
        val that = other
        if (appId != that.appId) return false
        if (accountType != that.accountType) return false
        return if (accountId != that.accountId) false else true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + accountType
        // A null accountId adds 0. For appId 1 and accountType 2 the result is (1*31+2)*31+0 =
        // 1023.
        result = 31 * result + accountId.hashCode()
        return result
    }

    override fun toString(): String {
        return "RightsListReqData(app_id=" + appId + ", account_type=" + accountType + ", account_id=" + accountId + ')'
    }
}
