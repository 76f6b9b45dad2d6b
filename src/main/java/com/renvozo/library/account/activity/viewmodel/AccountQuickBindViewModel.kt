/*
 * Runs the quick phone-binding screen. `init` reads the UI mode, the bind data and the verify flag
 * from the launching intent. `getToken` then gets an operator token, and `checkAndBind` asks the
 * bind model whether that number is already registered. A free number is bound. A taken number
 * leads to a dialog that offers linking (assoc) or the SMS-code bind page. Successful paths end
 * either in the shared login-success action or in an activity result carrying a `js_script` extra
 * plus events. `init` must run before anything touches `smsBindModel`, because that model captures
 * `accountSdkBindDataBean` when it is first accessed.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.widget.AccountSdkBaseDialog
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkVerifyPhoneDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountQuickBindViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Passed to the quick-login provider in `getToken` along with the caller's `screenType`.
     */
    override val screenName = ScreenName.QUICK_BIND

    /**
     * Keeps `CANCEL_AND_BIND` unless the intent carries "UiMode". It is only read when the SMS
     * bind activity is launched in `goToSmsBindPage`.
     */
    var bindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * Supplies the platform for every `loginSuccessAction` call and is forwarded to the SMS bind
     * activity. `init` replaces it only when "bind_data" is present.
     */
    var accountSdkBindDataBean = AccountSdkBindDataBean()

    /**
     * Chooses the dialog in `showBindFailDialog`. True offers linking the taken number; false only
     * says it is bound elsewhere. It defaults to true both here and when the intent lacks
     * "bind_is_verify".
     */
    private var currentBindIsVerify = true

    /**
     * The lazy model is built with whichever `accountSdkBindDataBean` exists at first access. A
     * reassignment after that point is not seen by the model, so `init` has to come first.
     */
    private val smsBindModel: AccountBindModel by lazy { AccountBindModel(application, accountSdkBindDataBean) }

    /**
     * Each extra overrides its field only when present; absent extras leave the defaults in place.
     */
    fun init(activity: FragmentActivity) {
        (activity.intent.getSerializableExtra("UiMode") as BindUIMode?)?.let { bindUIMode = it }
        (activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?)?.let { accountSdkBindDataBean = it }

        // Unlike the two extras above, this flag is always reassigned, falling back to true.
        currentBindIsVerify = activity.intent.getBooleanExtra("bind_is_verify", true)
    }

    /**
     * 获取手机号码（获取token）
     */
    fun getToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<BaseToken?> {
        // The LiveData is returned at once and filled later by the callback. Because it keeps its
        // latest value, an observer attached after the callback still receives the token or the
        // null.
        val liveData = MutableLiveData<BaseToken?>()

        // On success the loading dialog is left showing. `checkAndBind` continues under it and
        // dismisses it on each of its own outcomes.
        activity.showLoadingDialog()
        val callback = object : OnTokenCallback<BaseToken> {

            override fun onComplete(operator: MobileOperator, result: BaseToken) {
                liveData.value = result
            }

            // Failure both dismisses the loading dialog and posts null, so the observer can tell
            // failure from a token.
            override fun onFailed(operator: MobileOperator) {
                activity.dismissLoadingDialog()
                liveData.value = null
            }
        }
        // The factory picks the token provider for the given operator.
        QuickLoginFactory.get(mobileOperator).getToken(getApplication(), callback, screenType, screenName)
        return liveData
    }

    /**
     * Expects the loading dialog from `getToken` to still be visible. Every branch here either
     * dismisses it or hands it to `bindPhone`, which dismisses it.
     */
    fun checkAndBind(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, quickToken: BaseToken, securityPhone: String) {

        viewModelScope.launch {
            val isRegisterResult = smsBindModel.checkPhoneIsRegistered(mobileOperator, quickToken)
            // The same-old-and-new-phone code shows the server message (empty when `msg` is null).
            // Any other failure shows the dialog that leads to SMS binding.
            if (!isRegisterResult.isSuccessful()) {
                if (AccountSdkHttpCode.BIND_ERROR_SAME_OLD_TO_PHONE == isRegisterResult.meta.code) {
                    showPhoneSameOldAndNewDialog(activity, isRegisterResult.meta.msg ?: "")
                } else {
                    showPrepareTokenFailDialog(activity)
                }

                activity.dismissLoadingDialog()
                return@launch
            }

            // A successful result is assumed to carry a response; `!!` throws if it does not.
            val isRegisteredBean = isRegisterResult.response!!
            // Only `is_registered == 0` counts as free. Any other value is handled as a number
            // already owned by an account.
            if (isRegisteredBean.is_registered == 0) {
                bindPhone(activity, mobileOperator, quickToken)
            } else {
                activity.dismissLoadingDialog()
                val bean = smsBindModel.loginSuccessBean
                val currentUser = isRegisteredBean.current_user
                // Blank name or avatar on the signed-in user is filled from the earlier login's
                // external user info. This only happens when both beans exist, so the
                // already-bound dialog can still show who is signed in.
                if (bean != null && currentUser != null) {
                    if (currentUser.screen_name.isNullOrEmpty()) {
                        currentUser.screen_name = bean.externalUserInfo?.screenName
                    }
                    if (currentUser.avatar.isNullOrEmpty()) {
                        currentUser.avatar = bean.externalUserInfo?.avatar
                    }
                }
                showBindFailDialog(activity, securityPhone, sceneType, isRegisteredBean.user, currentUser, mobileOperator, quickToken)
            }
        }
    }

    //绑定手机
    private suspend fun bindPhone(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, quickToken: BaseToken) {
        // There are three outcomes after a successful bind. A non-empty `mRegisterToken` completes
        // a full login. A signed-in user whose id matches `bean.uid` just gets the phone saved and
        // the result returned. Otherwise it logs in as the returned user.
        val registerResult = smsBindModel.bindPhone(mobileOperator, quickToken)
        if (registerResult.isSuccessful()) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "13",
                "3",
                "C13A3L1",
                mobileOperator.staticsOperatorName
            )

            val bean = registerResult.response!!
            val userId = MTAccount.getUserId()
            if (smsBindModel.mRegisterToken.isNotEmpty()) {
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.getPlatform(), bean)
                activity.dismissLoadingDialog()
            } else {
                // The id comparison is textual. For example, `getUserId()` "123" and `uid` 123
                // ("123" after `toString`) match and take the result path.
                if (MTAccount.isLogin() && userId == bean.uid.toString()) {
                    setBindPhoneResult(activity, bean)
                } else {
                    // A webview token from the earlier login is carried over only when the bind
                    // response has none of its own.
                    if (bean.webview_token.isNullOrEmpty() && !smsBindModel.loginSuccessBean?.webview_token.isNullOrEmpty()) {
                        bean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                    }
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.getPlatform(), bean)
                    activity.dismissLoadingDialog()
                }
            }
        } else {
            // On failure the error is handled first, then the loading dialog is dismissed.
            loginErrorAction(activity, registerResult.meta)
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Called from dialog buttons, so it shows its own loading dialog. `allowUpdated` is false on
     * the first attempt; the assoc-fail dialog retries with true.
     */
    private fun assocPhone(activity: BaseAccountSdkActivity, dialog: AccountSdkBaseDialog?, mobileOperator: MobileOperator, quickToken: BaseToken, allowUpdated: Boolean) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val assocPhoneResult = smsBindModel.requestAssocPhone(mobileOperator, quickToken, allowUpdated)

            if (assocPhoneResult.isSuccessful()) {
                // The dialog that started the request closes only on success and on two of the
                // error codes. On the assoc code it stays open so the fail dialog's cancel can
                // close it, and on other errors it also stays open.
                dialog?.dismiss()
                val bean = assocPhoneResult.response!!
                val userId = MTAccount.getUserId()
                if (smsBindModel.mRegisterToken.isNotEmpty()) {
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.getPlatform(), bean)
                } else {
                    if (MTAccount.isLogin() && userId == bean.uid.toString()) {
                        setAssocPhoneResult(activity, bean)
                    } else {
                        if (bean.webview_token.isNullOrEmpty() && !smsBindModel.loginSuccessBean?.webview_token.isNullOrEmpty()) {
                            bean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                        }
                        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.getPlatform(), bean)
                    }
                }
            } else if (assocPhoneResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_CODE) {
                // Offers a retry with `allowUpdated` true, or SMS binding.
                showAssocFailDialog(activity, dialog, mobileOperator, quickToken)
            } else if (assocPhoneResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE) {
                dialog?.dismiss()
                showPhoneSameOldAndNewDialog(activity, assocPhoneResult.meta.msg ?: "")
            } else if (assocPhoneResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_MANY_PHONE) {
                dialog?.dismiss()
                assocPhoneResult.meta.msg?.let {
                    activity.toastOnUIThread(it)
                }
                // Going to the SMS page with `canGoBack` false means this screen is replaced
                // rather than stacked on.
                goToSmsBindPage(activity, false)
            } else {
                loginErrorAction(activity, assocPhoneResult.meta)
            }
            // Runs after every branch, including those that have already finished the activity.
            activity.dismissLoadingDialog()
        }
    }


    //显示绑定手机失败弹框
    private fun showBindFailDialog(
        activity: BaseAccountSdkActivity,
        securityPhone: String,
        sceneType: SceneType,
        userData: AccountSdkIsRegisteredBean.UserData,
        currentUserData: AccountSdkIsRegisteredBean.UserData?,
        mobileOperator: MobileOperator,
        quickToken: BaseToken
    ) {
        // Verify mode offers linking the number to the current account. The other mode only
        // explains that it cannot be bound.
        if (currentBindIsVerify) {
            //显示可以选择手机关联的弹框
            val verifyBuilder = AccountSdkVerifyPhoneDialog.Builder(activity)
            verifyBuilder.setContentText(activity.getString(R.string.account_sdk_bind_the_verification_phone))

            verifyBuilder.setConfirmText(activity.getString(R.string.accountsdk_sure))
                .setSubTitle(activity.getString(R.string.account_sdk_verification_phone_titles, "+86 $securityPhone"))
                .setSubTips(activity.getString(R.string.account_sdk_verification_phone_tips))
                .setConfirmOnClick {
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L3S2")
                    // The verify dialog is passed along so `assocPhone` can close it once the
                    // request settles.
                    assocPhone(activity, it, mobileOperator, quickToken, false)
                }
            // This statistic is sent while the dialog is being built, before it is shown.
            AccountStatisApi.requestStatics(activity, sceneType, "13", "1", "C13A1L3")
            verifyBuilder.setCancelStr(activity.getString(R.string.accountsdk_cancel)).setCancelableOnTouch(false)
                .setCancelOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L3S3")
                }
            verifyBuilder.create().show()
        } else {
            //无法选择关联，这个手机号已经被绑定弹框
            val noVerifyBuilder = AccountSdkBindPhoneNewDialog.Builder(activity)
            // As in the verify branch, the "shown" statistic is sent before `show()`.
            AccountStatisApi.requestStatics(activity, sceneType, "13", "1", "C13A1L2")
            noVerifyBuilder.setContentText(activity.getString(R.string.account_sdk_the_phone_is_bind_zh, securityPhone))
                .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh))
                .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
                .setConfirmOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L2S1")
                    // The confirm button here leads to SMS binding without a way back.
                    goToSmsBindPage(activity, false)
                }
            // The history user is the account that owns the number (`isRegisteredBean.user`); the
            // current user is the signed-in one, possibly null.
            noVerifyBuilder.setHistoryUser(userData).setCurrentUser(currentUserData).setCancelStr(activity.getString(R.string.accountsdk_cancel_zh)).setCancelableOnTouch(false)
                .setCancelableOnTouch(false).setCancelOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L2S3")
                }
            noVerifyBuilder.create().show()
        }
    }

    //显示关联手机失败弹框
    private fun showAssocFailDialog(activity: BaseAccountSdkActivity, dialog: AccountSdkBaseDialog?, mobileOperator: MobileOperator, baseToken: BaseToken) {
        // Sure retries the link with `allowUpdated` true and reuses the original dialog. Cancel
        // closes that dialog and opens SMS binding with going back allowed.
        AccountSdkLoginBaseDialog.Builder(activity).setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content_zh)).setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure_zh))
            .setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)).setCancelableOnTouch(false)
            .setHorizontalButtonLayout(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    assocPhone(activity, dialog, mobileOperator, baseToken, true)
                }

                override fun onCancelClick() {
                    dialog?.dismiss()
                    //跳转短信验证码绑定页
                    goToSmsBindPage(activity)
                }

                // Only sure and cancel are handled; the other click does nothing.
                override fun onOtherClick() {}
            })
            .create().show()
    }

    //跳转到短信验证码绑定页
    fun goToSmsBindPage(activity: BaseAccountSdkActivity, canGoBack: Boolean = true) {
        // Hosts that implement `OnFragmentTransaction` get the SMS bind fragment:
        // `openNewFragment` when going back is allowed, `replaceFragment` otherwise. Any other
        // activity starts `AccountSdkBindActivity`.
        if (activity is OnFragmentTransaction) {
            if (canGoBack) {
                activity.openNewFragment(NormalBindPhoneDialogFragment())
            } else {
                activity.replaceFragment(NormalBindPhoneDialogFragment())
            }
        } else {
            // The caller's "handle_code" is forwarded, or "0" when absent. The bind activity is
            // started with request code 1.
            val code = activity.intent.getStringExtra("handle_code") ?: "0"
            activity.startActivityForResult(
                AccountSdkBindActivity.getIntent(
                    activity,
                    bindUIMode,
                    accountSdkBindDataBean,
                    code,
                    canGoBack
                ), 1
            )
        }
    }

    //取消绑定手机
    fun cancelBindPhone(activity: Activity) {
        // A single event object is shared by both channels.
        val event = AccountSdkExitBindPhoneEvent(activity)
        // The exit event goes out twice, as live event code 3 and through EventBus.getDefault(), before the page
        // closes.
        MTAccount.subscribe().value =
            AccountLiveEvent(3, event)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    /**
     * When an earlier login result exists, skipping completes that login. In that case no skip
     * event is sent and the page is not finished here.
     */
    fun skipBindPhone(activity: BaseAccountSdkActivity) {
        //已有登录信息时直接登录成功，否则通知跳过绑定并关闭页面

        val loginSuccessBean = smsBindModel.loginSuccessBean
        // Returns early so the skip event below is never posted once a login has been completed.
        if (loginSuccessBean != null) {
            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.getPlatform(), loginSuccessBean)
            return
        }

        val event = AccountSdkSkipBindPhoneEvent(activity, true)
        MTAccount.subscribe().value =
            AccountLiveEvent(4, event)
        // Skip is published as live event code 4 and through EventBus.getDefault().
        EventBus.getDefault().post(event)
        activity.finish()
    }

    //绑定成功，保存绑定手机号码，发送绑定结果事件
    private fun setBindPhoneResult(activity: BaseAccountSdkActivity, bean: AccountSdkLoginSuccessBean) {
        //更新当前账号手机号
        AccountSdkRefreshUserUtil.refreshBindPhone(bean.user.phoneCc, bean.user.phone)
        // A bind result uses type 0 and goes only through EventBus.getDefault(). Linking uses type 1 and is also
        // published as live event code 2.
        EventBus.getDefault().post(
            AccountSdkBindPhoneResultEvent(
                activity,
                0,
                true
            )
        )

        // The script is built from the launching intent and the newly bound number; the country
        // code is passed as text.
        val intent = Intent().apply {
            putExtra(
                "js_script",
                AccountSdkJsFunBindPhone.getJsScriptResult(
                    activity.intent,
                    bean.user.phoneCc.toString(),
                    bean.user.phone
                )
            )
        }
        //设置绑定结果
        activity.setResult(Activity.RESULT_OK, intent)
        // `finish` comes after `setResult`, so the caller receives `RESULT_OK` with the script.
        activity.finish()
    }

    //关联成功，保存关联手机号码，发送绑定结果事件
    private fun setAssocPhoneResult(activity: BaseAccountSdkActivity, bean: AccountSdkLoginSuccessBean) {

        //更新关联手机号码
        AccountSdkRefreshUserUtil.updateAssocPhone(activity, bean)
        // This event is shared between the live-event channel and EventBus.
        val event = AccountSdkBindPhoneResultEvent(
            activity,
            1,
            true
        )
        MTAccount.subscribe().value =
            AccountLiveEvent(2, event)
        EventBus.getDefault().post(event)

        // Unlike the bind path, the linked account's uid is also passed to the script.
        val intent = Intent().apply {
            putExtra(
                "js_script",
                AccountSdkJsFunBindPhone.getAssocJsScriptResult(
                    activity.intent,
                    bean.assocPhoneCc.toString(),
                    bean.assocPhone,
                    bean.assocUid.toString()
                )
            )
        }
        //设置绑定结果
        activity.setResult(Activity.RESULT_OK, intent)
        // `RESULT_OK` is set before finishing, as in `setBindPhoneResult`.
        activity.finish()
    }

    /**
     * The dialog has only a sure button, which goes to SMS binding without going back. An empty
     * string gives a dialog with no content text.
     */
    private fun showPhoneSameOldAndNewDialog(activity: BaseAccountSdkActivity, str: String) {
        AccountSdkLoginBaseDialog.Builder(activity).setContent(str)
            .setSure(activity.getString(R.string.accountsdk_sure_zh))
            .showCancelButton(false)
            .setCancelableOnTouch(false).setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {}

                override fun onOtherClick() {}

                override fun onSureClick() {
                    goToSmsBindPage(activity, false)
                }
            }).create()?.show()
    }

    //无法获取token的情况下，前往短信验证码页面绑定手机
    fun showPrepareTokenFailDialog(activity: BaseAccountSdkActivity) {
        // Sure opens SMS binding with going back allowed. Cancel runs no code in this callback.
        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_cancel_only_zh))
            .setSure(activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    goToSmsBindPage(activity)
                }

                override fun onCancelClick() {}

                override fun onOtherClick() {}
            })
            .create().show()
    }
}
