/*
 * Holds a paged recharge result: count, page, total and a list of untyped entries, all private.
 * total and list are declared after the methods, but they are ordinary properties, so the methods
 * can use them anyway.
 */
package api.model

import com.google.gson.annotations.SerializedName

class MDReChargeData {
    @SerializedName(value = "count")
    private val count = 0

    @SerializedName(value = "page")
    private val page = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MDReChargeData) return false
        val that = other
        if (count != that.count) return false
        if (page != that.page) return false
        if (total != that.total) return false
        return if (list != that.list) false else true
    }

    override fun hashCode(): Int {
        var result = count
        result = 31 * result + page
        result = 31 * result + total
        // The list hash comes from its elements, and an empty list hashes to 1. So count 1, page
        // 1, total 0 and an empty list give ((1*31+1)*31+0)*31+1 = 30753.
        result = 31 * result + list.hashCode()
        return result
    }

    override fun toString(): String {
        return "MDReChargeData(count=" + count + ", page=" + page + ", total=" + total + ", list=" + list + ')'
    }

    @SerializedName(value = "total")
    private val total = 0

    @SerializedName(value = "list")
    private val list: List<Any> = emptyList()
}
