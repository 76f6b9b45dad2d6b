/*
 * Pairs one list item's payload with its layout type. Equality and hashing use both fields, so two
 * entries match only when data and viewType are both equal, and null data hashes as 0.
 */
package recycler

class ItemData<DataType>(val data: DataType, val viewType: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemData<*>) return false

        return data == other.data &&
                viewType == other.viewType
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + viewType.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseRecyclerViewData(data=$data, viewType=$viewType)"
    }
}
