/*
 * Describes one permission to request, with the text shown while asking and whether a denial ends
 * the sequence.
 */
package com.renvozo.webview.fragment

/**
 * WebView权限弹框描述
 */
data class PermissionBean @JvmOverloads constructor(
    val permission: String,
    val title: String,
    val desc: String,
    val aborted: Boolean = false //终止，即使重试也不需要权限了
) {

    //只按权限名判断是否相同
    override fun equals(other: Any?): Boolean {
        // Beans with the same permission but different text or aborted flag are equal, so a set
        // keeps only one.
        if (this === other) return true
        if (other !is PermissionBean) return false
        return permission == other.permission
    }

    override fun hashCode(): Int {
        return permission.hashCode()
    }

    override fun toString(): String {
        return "WebViewPermissionBean(permission=$permission, title=$title, desc=$desc, aborted=$aborted)"
    }
}
