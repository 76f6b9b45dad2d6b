/*
 * Declares the suspend calls for cloud-disk authorization: a one-step grant from an access token,
 * an SMS code request, and a grant that also takes phone and code.
 */
package com.renvozo.library.account.activity.clouddisk.model

import com.renvozo.library.account.bean.AccountApiResult

/**
 * Each call returns a MetaBean, and callers check its success before acting.
 */
abstract class CloudDiskModel {

    /**
     * 一键授权
     */
    abstract suspend fun oauth(accessToken: String): AccountApiResult.MetaBean

    /**
     * 请求短信验证码
     */
    abstract suspend fun requestSms(accessToken: String, areaCode: String, phone: String): AccountApiResult.MetaBean

    /**
     * 授权
     */
    abstract suspend fun oauth(
            accessToken: String,
            areaCode: String,
            phone: String,
            verifyCode: String
    ): AccountApiResult.MetaBean
}
