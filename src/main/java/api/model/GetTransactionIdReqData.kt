/*
 * Gson-mapped request body with three required strings and three mutable extras that default to
 * false or empty strings. As a plain class it defines its own equals, hashCode and toString, and
 * each of them covers all six properties.
 */
package api.model

import com.google.gson.annotations.SerializedName

class GetTransactionIdReqData(
    @SerializedName("app_id") val app_id: String,
    @SerializedName("purchase_tokens") val purchase_tokens: String,
    @SerializedName("trace_id") val trace_id: String,
    @SerializedName("is_pix") var is_pix: Boolean = false,
    @SerializedName("product_id") var product_id: String = "",
    @SerializedName("gid") var gid: String = ""
) {
    /**
     * is_pix, product_id and gid are vars, and they count here and in hashCode. Changing them
     * after the object is stored in a hash set or used as a map key makes it unfindable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetTransactionIdReqData) return false

        if (app_id != other.app_id) return false
        if (purchase_tokens != other.purchase_tokens) return false
        if (trace_id != other.trace_id) return false
        if (is_pix != other.is_pix) return false
        if (product_id != other.product_id) return false
        if (gid != other.gid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = app_id.hashCode()
        result = 31 * result + purchase_tokens.hashCode()
        result = 31 * result + trace_id.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + is_pix.hashCode()
        result = 31 * result + product_id.hashCode()
        result = 31 * result + gid.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetTransactionIdReqData(app_id=$app_id, purchase_tokens=$purchase_tokens, trace_id=$trace_id, " +
                "is_pix=$is_pix, product_id=$product_id, gid=$gid)"
    }
}
