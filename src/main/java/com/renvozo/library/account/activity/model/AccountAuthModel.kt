/*
 * Sends a scanned QR code and a status value to the account API and returns the typed result. The
 * common HTTP params are extended with the two fields. A service is built for the current API
 * host, and the request runs inside handleHttpException, which yields the AccountApiResult.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount

internal class AccountAuthModel(private val application: Application) {

    suspend fun scanQrCode(qrCode: String?, status: String?): AccountApiResult<AccountQrCodeResult> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["qr_code"] = qrCode
        params["status"] = status

        // The host is read on every call, so a host change between calls is picked up by the next
        // scan.
        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )

        return application.handleHttpException("AccountCommonModel#scanQrCode", true) {
            service.scanQrCode(params)
        }
    }
}
