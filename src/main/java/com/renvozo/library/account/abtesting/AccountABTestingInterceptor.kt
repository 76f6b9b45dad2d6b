package com.renvozo.library.account.abtesting

/**
 * AccountSDK AB 测试拦截器
 */
interface AccountABTestingInterceptor {

    /**
     * 拦截 AB 测试代码
     *
     * @param abCode AB 测试代码
     */
    fun interceptor(abCode: String): Boolean
}
