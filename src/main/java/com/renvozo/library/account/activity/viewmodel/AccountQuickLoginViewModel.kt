/*
 * Runs one-tap carrier login: getToken asks the carrier handler from QuickLoginFactory for a token
 * and hands it back through LiveData, and the caller then passes it to quickLogin or
 * quickLoginAndOauthCloudDisk, which send it to the login model inside viewModelScope. When the
 * server says authorization is needed, both methods show an authenticator dialog that calls the
 * same method again with agreedAuthorization set to true. Other failures go to handleLoginFail,
 * which may retry with captcha parameters. When it does not handle the failure,
 * showSwitchLoginMethod counts it. The fields currentOperator, errorNum and cloudDiskModel are
 * shared by these calls, and cloudDiskModel must be assigned before the cloud-disk flow reaches
 * its oauth step.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch

class AccountQuickLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    private val quickLoginModel: AccountLoginModel = AccountLoginModel(application)
    private val accountCommonModel: AccountCommonModel = AccountCommonModel(application)
    /**
     * While this is null, getQuickLoginNumber returns an empty string and skips the factory
     * lookup.
     */
    var currentOperator: MobileOperator? = null

    /**
     * Counts failed quick logins that handleLoginFail did not handle, across every call on this
     * view model; this class only ever increments it.
     */
    private var errorNum = 0
    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException, which
     * quickLoginAndOauthCloudDisk would hit at its oauth call.
     */
    lateinit var cloudDiskModel: CloudDiskModel

    var screenNameVar: ScreenName = ScreenName.QUICK

    /**
     * Reads the mutable screenNameVar, so analytics calls report whichever screen was set at the
     * moment they run.
     */
    override val screenName: ScreenName get() {
        return screenNameVar
    }

    fun getQuickLoginNumber(): String = if (currentOperator != null) QuickLoginFactory.get(currentOperator!!).securityPhone else ""

    fun getOperatorServiceText(): String = AgreementResManager.getOperatorServiceText(getApplication(), currentOperator)

    /**
     * Shows the loading dialog but dismisses it only on failure; on success it stays up until
     * quickLogin or quickLoginAndOauthCloudDisk dismisses it at the end of its coroutine.
     */
    fun getToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<BaseToken?> {
        val liveData = MutableLiveData<BaseToken?>()
        activity.showLoadingDialog()
        val tokenCallback = object : OnTokenCallback<BaseToken> {
            override fun onComplete(operator: MobileOperator, result: BaseToken) {
                // LiveData.setValue must run on the main thread, so the callback is expected to
                // arrive there.
                liveData.value = result
            }

            override fun onFailed(operator: MobileOperator) {
                activity.dismissLoadingDialog()
                liveData.value = null
            }

        }
        // Always reports ScreenName.QUICK here, whatever screenNameVar holds.
        QuickLoginFactory.get(mobileOperator).getToken(getApplication(), tokenCallback, screenType, ScreenName.QUICK)
        return liveData
    }

    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // Labels the result by whether the login response carries a phone number.
        val registerType = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val map = HashMap<String, String>()
        // The "value" entry is only added for a non-empty platform; the map is sent only in the
        // third-party branch below.
        if (platform.isNotEmpty()) {
            map["value"] = registerType
        }
        // Example: a third-party platform with isRegister_process true sends category "2" with
        // label C2A3L1 and the map holding value and platform. A carrier platform on plain login
        // sends "10" with C10A3L1 and the operator name instead of the map.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(activity, sceneType,
                        "2",
                        "3",
                        "C2A3L1", map)
            } else {
                AccountStatisApi.requestStatics(activity, sceneType,
                        "2",
                        "3",
                        "C2A3L2", map)
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(activity, sceneType,
                        "11",
                        "3",
                        "C11A3L1", MobileOperator.getStaticsOperatorName(platform))
            } else {
                AccountStatisApi.requestStatics(activity, sceneType,
                        "10",
                        "3",
                        "C10A3L1", MobileOperator.getStaticsOperatorName(platform))
            }
        }
    }

    fun quickLogin(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, baseToken: BaseToken, captcha: Map<String, String>?, agreedAuthorization: Boolean, block: () -> Unit) {
        // Each call, including each retry from a dialog or captcha, launches its own coroutine and
        // shows the loading dialog again.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = quickLoginModel.quickLogin(baseToken, captcha, agreedAuthorization)
            if (!result.isSuccessful()) {
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == result.meta.code) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    // launchWhenResumed holds the dialog back until the activity is resumed,
                    // because a fragment transaction after its state is saved would throw.
                    activity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                                sceneType,
                                screenName,
                                "quick",
                                mobileOperator.operatorName,
                                result.meta.msg,
                                result.response?.user,
                                null
                        ) {
                            // Retries with the same token and captcha, now with authorization
                            // agreed.
                            quickLogin(activity, mobileOperator, baseToken, captcha, true, block)
                        }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    // handleLoginFail returns false when it did not deal with the error; its
                    // lambda retries with whatever captcha parameters it gathers.
                    if (!handleLoginFail(
                                    activity,
                                    result.meta,
                                    result.response?.captchaData,
                                    "86",
                                    "",
                                    { param ->
                                        quickLogin(activity, mobileOperator, baseToken, param, agreedAuthorization, block)
                                    })
                    ) {
                        showSwitchLoginMethod(activity, block)
                    }
                }
            } else {
                // Assumes a successful result always has a non-null response.
                handleLoginSuccess(activity, "quick", mobileOperator.operatorName, result.response!!)
            }
            // Runs after every branch; in the authorization branch that means before the deferred
            // dialog appears.
            activity.dismissLoadingDialog()
        }
    }

    /**
     *云盘专属登录授权接口
     */
    fun quickLoginAndOauthCloudDisk(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, baseToken: BaseToken, captcha: Map<String, String>?, agreedAuthorization: Boolean, block: () -> Unit) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val operatorName = mobileOperator.operatorName
            // Same login step as quickLogin, but each failure branch dismisses the loading dialog
            // and returns early, so the oauth step runs only after a successful login.
            val loginResult = quickLoginModel.quickLogin(baseToken, captcha, agreedAuthorization)
            if (!loginResult.isSuccessful()) {
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == loginResult.meta.code) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", operatorName, loginResult.meta.code)
                    activity.lifecycleScope.launchWhenResumed {
                        val loginAuthenticatorDialogFragment = LoginAuthenticatorDialogFragment(sceneType, screenName, "quick",
                                operatorName,
                                loginResult.meta.msg,
                                loginResult.response?.user,
                                null
                        ) {
                            quickLoginAndOauthCloudDisk(activity, mobileOperator, baseToken, captcha, true, block)
                        }
                        loginAuthenticatorDialogFragment.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                    activity.dismissLoadingDialog()
                    return@launch
                }
                AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", operatorName, loginResult.meta.code)
                if (!handleLoginFail(activity, loginResult.meta, loginResult.response?.captchaData, "86", "", {
                            quickLoginAndOauthCloudDisk(activity, mobileOperator, baseToken, it, agreedAuthorization, block)
                        })) {
                    showSwitchLoginMethod(activity, block)
                }
                activity.dismissLoadingDialog()
                return@launch
            }
            // Exchanges the new access token for cloud-disk authorization; an unassigned
            // cloudDiskModel fails here.
            val oauthResult = cloudDiskModel.oauth(loginResult.response!!.access_token)
            if (!oauthResult.isSuccessful()) {
                // On oauth failure, the session just created is logged out with the same token, so
                // the user does not stay logged in without cloud-disk access.
                AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", operatorName, oauthResult.code)
                //调登出接口
                accountCommonModel.logout(loginResult.response.access_token)
                loginErrorAction(activity, oauthResult.msg)
            } else {
                handleLoginSuccess(activity, "quick", operatorName, loginResult.response)
                // postValue may be called from any thread; it publishes event 18 to cloud-disk
                // observers.
                MTAccount.getCloudDiskLiveData().postValue(AccountLiveEvent(18, CloudDiskEvent(true, activity)))
            }
            // uid is null when the response has no user; the OAuth result is logged for both
            // outcomes.
            val uid = loginResult.response.user?.id?.toString()
            AccountAnalytics.analyticsOAuthResult(sceneType, screenName, "quick", operatorName, oauthResult.code, uid)
            activity.dismissLoadingDialog()
        }
    }

    fun showSwitchLoginMethod(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // Example: starting from zero, the first and second failures only show a toast, and the
        // third and every later one shows the switch dialog.
        errorNum++;
        if (errorNum < 3) {
            activity.toastOnUIThreadCenter(activity.resources.getString(R.string.accountsdk_login_quick_error))
            return
        }
        // Touching outside does not close this dialog; only the confirm button runs block, and
        // cancel does nothing.
        val dialogBuild = AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
                .setContent(activity.getString(R.string.accountsdk_login_quick_dialog_content))
                .setCancel(activity.getString(R.string.accountsdk_cancel_zh))
                .setSure(activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh))
                .setHorizontalButtonLayout(true)
                .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onSureClick() {
                        block.invoke()
                    }

                    override fun onCancelClick() {
                    }

                    override fun onOtherClick() {
                    }
                })
        dialogBuild.create().show()
    }
}
