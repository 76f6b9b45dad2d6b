/*
 * Starts an identity check in a third-party activity, which is loaded by class name after fetching
 * a business sequence id, and later hands the outcome to the caller's callback. start stores
 * action, cnMode and the callback in singleton fields. handleResult must follow start, and it
 * reports the values from the most recent start. Because the callback is held weakly, handleResult
 * does nothing once the callback is no longer referenced elsewhere.
 */
package com.renvozo.library.account.api

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object CnCyBerIdentityVerifier {
    private var action = 0
    private var cnMode = 0
    /**
     * Stays empty until a fetch succeeds; a failed fetch keeps the previous value.
     */
    private var bizSeq = ""
    /**
     * Starts empty, so a handleResult before any start is a no-op.
     */
    private var lastCallback = WeakReference(null as CnCyberIdentityCallback?)

    fun handleResult(resultCode: String?, resultDesc: String?, idCardAuthData: String?) {
        lastCallback.get()?.handleResult(
            action,
            cnMode,
            bizSeq,
            resultCode,
            resultDesc,
            idCardAuthData
        )
    }

    fun start(
        activity: BaseAccountSdkActivity,
        sceneType: SceneType,
        action: Int,
        cnMode: Int,
        callback: CnCyberIdentityCallback
    ) {
        // These fields are set before the class lookup, so they hold even if the launch below
        // never happens.
        lastCallback = WeakReference(callback)
        this.action = action
        this.cnMode = cnMode
        try {
            // If the class is not on the classpath, forName throws, and the catch below only logs
            // it.
            val clazz =
                Class.forName("com.renvozo.account.thirdparty.ThirdPartyLoginActivity") as Class<Activity>
            activity.lifecycleScope.launch() {
                activity.showLoadingDialog()
                val loginModel = AccountLoginModel(activity.application)
                val result = loginModel.getBizSeqId()
                if (result.isSuccessful()) {
                    // A successful response without bizSeq still starts the activity with an empty
                    // string.
                    bizSeq = result.response?.bizSeq ?: ""
                    val intent = Intent(activity, clazz)
                    intent.putExtra("login", true)
                    intent.putExtra(
                        "appId",
                        activity.getString(R.string.account_cn_cyber_identity_id)
                    )
                    intent.putExtra("bizSeq", bizSeq)
                    intent.putExtra("type", cnMode)
                    activity.startActivity(intent)
                } else {
                    // Full-screen scenes get a centred toast; both branches fall back to the
                    // generic request-error text when meta has no message.
                    if (sceneType == SceneType.FULL_SCREEN) {
                        activity.toastOnUIThreadCenter(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    } else {
                        activity.toastOnUIThread(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    }
                }
                activity.dismissLoadingDialog()
            }
        } catch (e: java.lang.Exception) {
            AccountSdkLog.e("$e", e)
        }
    }
}
