package com.renvozo.library.account.api

/* 国内防沉迷实名后的返回 */
interface CnCyberIdentityCallback {
    /**
     * @param resultCode 认证结果码
     * @param resultDesc 认证结果描述
     * @param idCardAuthData 传递的防沉迷业务逻辑数据
     */
    fun handleResult(
        action: Int,
        cnMode: Int,
        bizSeq: String,
        resultCode: String?,
        resultDesc: String?,
        idCardAuthData: String?
    )
}
