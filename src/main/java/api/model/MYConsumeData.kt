/*
 * Holds a paged consumption result: a list of untyped entries plus count, total and page, all
 * private vals mapped to JSON keys. All four fields take part in equals, hashCode and toString.
 */
package api.model

import com.google.gson.annotations.SerializedName

class MYConsumeData {
    @SerializedName(value = "list")
    private val list: List<Any> = emptyList()

    @SerializedName(value = "count")
    private val count = 0

    @SerializedName(value = "total")
    private val total = 0

    @SerializedName(value = "page")
    private val page = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MYConsumeData) return false
        val that = other
        if (list != that.list) return false
        if (count != that.count) return false
        if (total != that.total) return false
        return if (page != that.page) false else true
    }

    override fun hashCode(): Int {
        // The hash starts from the list. An empty list (hash 1) with count 2, total 0 and page 1
        // gives ((1*31+2)*31+0)*31+1 = 31714.
        var result = list.hashCode()
        result = 31 * result + count
        result = 31 * result + total
        result = 31 * result + page
        return result
    }

    override fun toString(): String {
        return "MYConsumeData(list=" + list + ", count=" + count + ", total=" + total + ", page=" + page + ')'
    }
}
