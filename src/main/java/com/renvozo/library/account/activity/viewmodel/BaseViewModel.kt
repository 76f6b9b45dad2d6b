/*
 * Shared base for the account view models, holding the scene type that chooses between centered
 * and plain toasts. It also provides a check for the error codes that call for a captcha.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkHttpCode

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as FULL_SCREEN; callers or subclasses change it, and every toast helper reads it at
     * call time.
     */
    var sceneType = SceneType.FULL_SCREEN

    fun isCaptchaErrorCode(code: Int, msg: String?): Boolean {
        // Both parts must hold. For example, a FREQUENT code with a null or empty message returns
        // false, and the caller then falls through to other handling.
        return !TextUtils.isEmpty(msg) && (code == AccountSdkHttpCode.LOGIN_ERROR_CODE_FREQUENT || code == AccountSdkHttpCode.LOGIN_ERROR_CODE_VERIFY_CODE_ERROR)
    }

    fun loginErrorAction(activity: BaseAccountSdkActivity, msg: String?) {
        // Only FULL_SCREEN gets a centered toast here. `showToast` below instead tests for
        // HALF_SCREEN, so for any other scene type the two helpers choose different toast styles.
        if (sceneType == SceneType.FULL_SCREEN) {
            activity.toastOnUIThreadCenter(msg ?: activity.getString(R.string.accountsdk_login_request_error))
        } else {
            activity.toastOnUIThread(msg ?: activity.getString(R.string.accountsdk_login_request_error))
        }
    }

    /**
     * A null metaBean or null message falls back to the generic request-error string.
     */
    fun loginErrorAction(activity: BaseAccountSdkActivity, metaBean: AccountApiResult.MetaBean?) {
        loginErrorAction(activity, metaBean?.msg)
    }

    fun showToast(baseActivity: BaseAccountSdkActivity, resId: Int) {
        showToast(baseActivity, baseActivity.getString(resId))
    }

    fun showToast(baseActivity: BaseAccountSdkActivity, content: String) {
        if (sceneType == SceneType.HALF_SCREEN) {
            baseActivity.toastOnUIThread(content)
        } else {
            baseActivity.toastOnUIThreadCenter(content)
        }
    }
}
