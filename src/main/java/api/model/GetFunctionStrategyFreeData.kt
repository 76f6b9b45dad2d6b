/*
 * Holds the function_list array, which Gson reads as untyped elements and leaves empty when the
 * key is absent, with equality, hashing and a string form based only on that list.
 */
package api.model

import com.google.gson.annotations.SerializedName

class GetFunctionStrategyFreeData {
    @SerializedName("function_list")
    val functionList: List<Any?> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetFunctionStrategyFreeData) return false
        if (functionList != other.functionList) return false
        return true
    }

    override fun hashCode(): Int {
        return functionList.hashCode()
    }

    override fun toString(): String {
        return "GetFunctionStrategyFreeData(function_list=$functionList)"
    }
}
