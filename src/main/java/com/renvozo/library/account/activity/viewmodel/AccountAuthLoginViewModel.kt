/*
 * Drives the QR-code login flow by calling the same model method, scanQrCode, at every step; only
 * the second argument changes, which is "1" to scan, "3" to authorize and "2" to cancel.
 * scanQrCode and authLogin return liveData builders that run the request once observed and emit
 * its single result.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 扫码登录逻辑
 */
class AccountAuthLoginViewModel(application: Application) : BaseViewModel(application) {

    private val authModel = AccountAuthModel(application)

    /**
     * 扫描二维码
     */
    fun scanQrCode(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> = liveData {
        emit(authModel.scanQrCode(qrCode, "1"))
    }

    /**
     * 授权登录
     */
    fun authLogin(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> = liveData {
        emit(authModel.scanQrCode(qrCode, "3"))
    }

    /**
     * 取消登录
     */
    fun cancelLogin(qrCode: String) {
        // Cancelling is fire-and-forget on GlobalScope, so the request is not tied to this
        // ViewModel's lifecycle and its result is discarded.
        GlobalScope.launch {
            authModel.scanQrCode(qrCode, "2")
        }
    }
}
