/*
 * Describes a permission with its title, description and aborted flag; equality and hash use only
 * permission, so beans that differ in anything else count as equal.
 */
package com.renvozo.library.account.fragment

data class AccountPermissionBean @JvmOverloads constructor(
    val permission: String,
    val title: String,
    val desc: String,
    val aborted: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountPermissionBean) return false

        if (permission != other.permission) return false

        return true
    }

    override fun hashCode(): Int {
        return permission.hashCode()
    }
}
