/*
 * Refreshes account configuration in the background. refreshConfiguration fetches the app config
 * on an IO coroutine, stores it, and applies its collection and login-history flags. When the app
 * language differs from the one last recorded, it then rechecks the saved device password and
 * refreshes country and city codes, and last it may prefetch the phone number for quick login.
 * getAreaCode separately fetches a default phone area code into DEFAULT_AREA_CODE. Both launch on
 * GlobalScope and return at once, so callers get no result and the shared fields change at some
 * later time.
 */
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.SwitchAccountModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AccountSdkConfigurationUtil {
    /**
     * Language recorded at the last language-dependent refresh, compared against the current one
     * so that block reruns only after the language changes within the process.
     */
    private var checkPasswordLanguage = ""

    /**
     * Default phone area code, replaced by getAreaCode; readers may see the initial value until
     * that request finishes.
     */
    var DEFAULT_AREA_CODE: String? = "86"

    @JvmStatic
    fun getAreaCode(applicationContext: Application) {
        // Overwrites DEFAULT_AREA_CODE with null when the request result, its response or the
        // phone_cc field is missing.
        GlobalScope.launch {
            val result: AccountApiResult<JsonObject>? =
                AccountCommonModel(applicationContext).getAreaCode()
            val response = result?.response
            DEFAULT_AREA_CODE = response?.get("phone_cc")?.asString
        }
    }

    @JvmStatic
    @JvmOverloads
    fun refreshConfiguration(
        context: Context,
        fetchPhoneNumber: Boolean = true,
    ) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("refreshConfiguration ...")
        }
        // Only the application context is kept by the coroutine; the cast throws if the context's
        // application context is not an Application.
        val applicationContext = context.applicationContext as Application
        GlobalScope.launch(Dispatchers.IO) {
            val accountCommonModel = AccountCommonModel(applicationContext)
            // Country and language are captured before the request and stored together with the
            // fetched config.
            val countryCode = MTAccount.getCountryCode()
            val languageCode = AccountLanauageUtil.getAppContextLanguage()
            val result: AccountApiResult<AccountSdkConfigBean.Response>? =
                accountCommonModel.getAppConfig()
            // Computed once: it gates applying the config, and it is later passed, negated, to the
            // network receiver.
            val isSuccessful = result?.isSuccessful() == true
            if (isSuccessful) {
                result?.response?.run {
                    AccountSdkConfig.updateSupportConfig(
                        applicationContext,
                        this,
                        countryCode,
                        languageCode
                    )
                    // Collection permission is updated only for a logged-in user; allow_collect
                    // equal to 1 means allowed, and any other value means not allowed.
                    if (MTAccount.isLogin()) {
                        MTAccount.setAllowCollectionForUser(allow_collect == 1)
                    }
                    // An open_login_history of 0 wipes the saved history users.
                    if (open_login_history == 0) {
                        AccountSdkPersistentDataUtils.clearHistoryUserInfo()
                    }
                }
            }
            val checkLanguage = AccountLanauageUtil.getAppContextLanguage()
            // This block runs whether or not the config fetch succeeded, and only when the
            // language differs from the last one recorded.
            if (checkPasswordLanguage != checkLanguage) {
                checkPasswordLanguage = checkLanguage
                var loginBean: AccountSdkUserHistoryBean? = null
                if (MTAccount.isAllowHistoryLogin()) {
                    loginBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
                }
                // The device password is checked only when history login is allowed and the saved
                // history user has a non-empty device password; the available history list is
                // reloaded afterwards.
                if (loginBean != null && loginBean.devicePassword.isNullOrEmpty().not()) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("checkDevicePassword invalid password")
                    }
                    accountCommonModel.checkDevicePassword(loginBean)
                    SwitchAccountModel(applicationContext)
                        .getAvailableHistoryBeanList(false)
                }
                accountCommonModel.getCountryCode()
                accountCommonModel.getAppChinaCityCode()
            }
            if (fetchPhoneNumber) {
                //首次初始化时，在 Android 12-13 的小米机型上延时 5s 再预取手机号
                if (AccountSdkConfig.getFirstInit() &&
                    Build.VERSION.SDK_INT in Build.VERSION_CODES.S..Build.VERSION_CODES.TIRAMISU
                    && Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                ) {
                    // delay suspends only this coroutine, so the quick-login steps below wait for
                    // it.
                    delay(5000)
                }
                // Both the prefetch and the receiver registration need quick login to be allowed;
                // the receiver gets true when the config fetch failed.
                if (MTAccount.isAllowQuickLogin()) {
                    AccountSdkLoginQuickUtil.preGetPhone(applicationContext, 0)
                    AccountNetworkStateReceiver.register(
                        applicationContext,
                        !isSuccessful
                    )
                }
            }
        }
    }
}
