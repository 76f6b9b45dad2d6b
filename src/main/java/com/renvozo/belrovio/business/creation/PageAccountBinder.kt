/*
 * Ties a page to the first non-blank account it sees, then only checks later accounts against that
 * one.
 */
package com.renvozo.belrovio.business.creation

import logging.PugLogger

/**
 * 页面账号绑定器。
 *
 * - 只绑定第一个非空白账号，之后以该账号为准；
 * - 若出现不同的非空白账号，只记录日志，不抛异常；
 * - 空值与空白账号由内部处理。
 *
 * @param pageAccount 日志使用的页面标识字符串。
 */
class PageAccountBinder(private val pageAccount: String) {
    var boundAccount: String? = null
        private set

    /**
     * 绑定首个有效账号；后续仅用于一致性校验。
     *
     * @return 首次绑定返回该账号；非首次或无效返回 null
     */
    fun bindFirst(account: String?): String? {
        // Null, empty and blank input return null and leave the binding unchanged.
        val valid = account?.takeIf { it.isNotBlank() } ?: return null
        val bound = boundAccount
        if (bound == null) {
            boundAccount = valid
            return valid
        }
        // For example, binding "a" returns "a". After that, "a" returns null silently, and "b"
        // returns null and logs a warning.
        if (bound != valid) {
            PugLogger.warn(pageAccount, "[bindFirst] 页面账号已绑定，忽略异常账号变化")
        }
        return null
    }
}
