/*
 * Holds an optional Gson-mapped list of untyped items, with equality and hashing based solely on
 * that list.
 */
package api.model

import com.google.gson.annotations.SerializedName

class UserContractData {
    @SerializedName("data")
    private var data: List<Any>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UserContractData) {
            return false
        }
        if (data != other.data) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, which matches equals, since two null lists compare equal.
        val data = this.data ?: return 0
        return data.hashCode()
    }

    override fun toString(): String = "UserContractData(data=$data)"
}
