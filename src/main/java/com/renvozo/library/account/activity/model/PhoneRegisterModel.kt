/*
 * Builds and sends two registration-time account requests: a password strength check and a
 * register-type SMS code request. Each method starts from the common HTTP parameters for the host
 * client id and adds its own fields. It then creates an AccountApiService for the current API host
 * and runs the call through handleHttpException, tagged with the method name, returning that
 * AccountApiResult.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import app.AppContextHolder

class PhoneRegisterModel(
    val application: Application
){
    suspend fun requestIsPasswordStrong(password: String) : AccountApiResult<Any> {
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createApiService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["password"] = password
        return application.handleHttpException("PhoneRegisterModel#requestIsPasswordStrong") {
            // The unlogin token is read inside the block, when the request actually runs, not when
            // the parameters are built.
            val uToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.requestIsPasswordStrong(uToken, params)
        }
    }

    suspend fun requestSmsCode(
        areaCode: String,
        phoneNum: String,
        captcha: Map<String, String>?,
    ): AccountApiResult<AccountCommonBean> {
        val host = MTAccount.getCurrentApiHost()
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createApiService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["phone_cc"] = areaCode
        params["phone"] = phoneNum
        params["type"] = "register"
        params["ignore_already_registered"] = "1"
        // Captcha entries are added last, so a captcha key with the same name as phone_cc, phone,
        // type or ignore_already_registered replaces the value set above.
        if (captcha != null) {
            params.putAll(captcha)
        }
        return application.handleHttpException("PhoneRegisterModel#requestSmsCode") {
            val uToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.requestSmsCode(uToken, params)
        }
    }

}
