/*
 * Holds a Gson-mapped permission flag that defaults to false; it is private with no accessor, so
 * it shows only through equals, hashCode and toString.
 */
package api.model

import com.google.gson.annotations.SerializedName

class PermissionCheckData {
    @SerializedName("has_permission")
    private var hasPermission: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PermissionCheckData) {
            return false
        }
        return hasPermission == other.hasPermission
    }

    override fun hashCode(): Int = hasPermission.hashCode()

    override fun toString(): String = "PermissionCheckData(has_permission=$hasPermission)"
}
