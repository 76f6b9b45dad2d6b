/*
 * Runs the SMS verification screen for binding, changing, re-verifying or unbinding a phone
 * number, with bindUIMode choosing the flow, the statistics sent and the request type. init reads
 * the mode, the bind data and the verify flag from the launching intent, and initView adjusts the
 * layout to match. gotoVerify requests a code for the typed number, and startVerify then sends the
 * entered code down one branch per mode. The branches are verify old phone, unbind, or
 * check-registered-then-bind, where a conflict leads to a dialog and possibly requestAssocPhone.
 * Every finishing path ends the activity, usually with RESULT_OK and a "js_script" extra, and some
 * also post the same event to MTAccount.subscribe() and EventBus. The branches share bindUIMode,
 * accountSdkBindDataBean, the lazily built smsBindModel and the inherited
 * verifyPhoneDataBeanLiveData, errorLiveData and bindFailLiveData.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.protocol.AccountSdkJsFunChangePhone
import com.renvozo.library.account.protocol.AccountSdkJsFunUnbindPhone
import com.renvozo.library.account.statistics.from.CheckPhoneRegisterFrom
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkBaseDialog
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkVerifyPhoneDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountSdkSmsBindViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Used only by initView, which attaches it to the skip button in IGNORE_AND_BIND mode, so it
     * has to be assigned before initView runs to have any effect.
     */
    var onClickListener: View.OnClickListener? = null
    /**
     * Default mode, replaced in init by the "UiMode" extra when present; it drives initView,
     * startVerify's dispatch, the from and type values and whether statistics are sent.
     */
    var bindUIMode = BindUIMode.CANCEL_AND_BIND
    /**
     * Filled from the "bind_is_verify" extra, true when absent; showBindFailDialog uses it to pick
     * between the associate-phone dialog (true) and the two-account dialog (false).
     */
    private var currentBindIsVerify: Boolean = true

    /**
     * Only VERIFY_BIND_PHONE and UNBIND_PHONE resolve a page; every other mode yields an empty
     * string, which initView never uses because it builds the link only in those two modes.
     */
    private val phoneUnavailableH5Url: String
        get() = when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE -> AccountSdkH5Router.getPhoneUnavailableForChangePhone()
            BindUIMode.UNBIND_PHONE -> AccountSdkH5Router.getPhoneUnavailableForUnbindPhone()
            else -> ""
        }

    /**
     * Exhaustive over the five modes, for example CHANGE_PHONE gives 8 and UNBIND_PHONE gives 7;
     * gotoVerify stores it in the verify bean and loginSuccessStatics switches on it.
     */
    @get:CheckPhoneRegisterFrom
    val from: Int
        get() = when (bindUIMode) {
            BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND -> 2
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.CHANGE_PHONE -> 8
            BindUIMode.UNBIND_PHONE -> 7
        }

    /**
     * Reports this screen as the SMS bind screen to the analytics layer.
     */
    override val screenName: ScreenName
        get() = ScreenName.SMS_BIND

    /**
     * Request type sent with every SMS and voice code request and with the code analytics;
     * CHANGE_PHONE counts as "bind_phone", while VERIFY_BIND_PHONE and UNBIND_PHONE both send
     * "unbind_phone".
     */
    val type: String
        get() = when (bindUIMode) {
            BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND, BindUIMode.CHANGE_PHONE -> "bind_phone"
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> "unbind_phone"
        }

    /**
     * The agreement layout is hidden in every bind mode.
     */
    override fun isShowAgreeLayout(): Boolean = false

    /**
     * Each of the three extras falls back to the current value when missing. The cast to a
     * nullable type turns an absent "UiMode" or "bind_data" into null, which then hits the
     * fallback. This should run before smsBindModel is first read, because the lazy model captures
     * accountSdkBindDataBean at that moment.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
        bindUIMode = (activity.intent.getSerializableExtra("UiMode") as BindUIMode?) ?: bindUIMode
        accountSdkBindDataBean = (activity.intent
            .getSerializableExtra("bind_data") as AccountSdkBindDataBean?)
            ?: accountSdkBindDataBean
        currentBindIsVerify = activity.intent.getBooleanExtra("bind_is_verify", true)

    }

    /**
     * Only two mode groups change the layout: VERIFY_BIND_PHONE and UNBIND_PHONE get the "phone
     * unavailable" text with a tappable tail, and IGNORE_AND_BIND gets a visible skip button; the
     * remaining modes leave the layout untouched.
     */
    override fun initView(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountsdkLoginSmsInputFragmentBinding
    ) {
        when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> {
                val partOne =
                    baseActivity.getString(R.string.accountsdk_dialog_phone_unavailable)
                val partTwo = baseActivity.getString(R.string.account_sdk_tap_here)
                val totalOne = partOne.length
                // The span runs from the end of partOne to the end of the whole text, so only
                // partTwo is clickable; with a 20-char partOne and 8-char partTwo the span covers
                // [20, 28).
                val totalTwo = totalOne + partTwo.length
                val spannableString =
                    SpannableString(partOne + partTwo)
                // Takes the link color from the theme's color set, falling back to the color3F66FF
                // resource when the attribute is not provided.
                val linkColor = baseActivity.getCosmosColor(
                    R.styleable.cosmos_colors_set_color_content_button_alerts_onThirdary_special,
                    baseActivity.getColor(R.color.color3F66FF)
                )
                // The URL is read from phoneUnavailableH5Url once, here, so changing bindUIMode
                // after initView does not change where the link goes.
                spannableString.setSpan(
                    AccountSdkClickableBaseSpan(
                        linkColor, ClickableBaseSpanClickListener(
                            baseActivity,
                            phoneUnavailableH5Url
                        )
                    ), partOne.length, totalTwo,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // A TextView only routes taps to a ClickableSpan when a LinkMovementMethod is set,
                // so without this line the link text would not respond.
                dataBinding.tvPhoneUnavailable.movementMethod = LinkMovementMethod.getInstance()
                dataBinding.tvPhoneUnavailable.visibility = View.VISIBLE
                dataBinding.tvPhoneUnavailable.text = spannableString
            }
            BindUIMode.IGNORE_AND_BIND -> {
                dataBinding.btnSkipBind.visibility = View.VISIBLE
                dataBinding.btnSkipBind.setOnClickListener(onClickListener)
            }
            else -> {
            }
        }

    }

    /**
     * The activity is held through the WeakActivityClickListener base; onClick does nothing when
     * getActivity() returns null, otherwise it opens the stored URL in the account web view under
     * the host client id.
     */
    class ClickableBaseSpanClickListener(
        activity: Activity,
        private val functionUrl: String
    ) : AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {
        override fun onClick(widget: View?, span: AccountSdkClickableBaseSpan?) {
            getActivity()?.let { activity ->
                AccountSdkWebViewActivity.startAccountFunction(
                    activity,
                    MTAccount.getHostClientId(),
                    functionUrl,
                    null, 20
                )
            }
        }
    }

    /**
     * Resend by voice needs the phone bean that a successful gotoVerify stored in
     * verifyPhoneDataBeanLiveData; without it the call returns right after the optional statistic,
     * and the first request carries no captcha.
     */
    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L2S7"
            )
        }
        requestVoiceVerifyCode(activity, verifyPhoneDataBean, null)
    }

    /**
     * The statistic tells a button press (byClick) apart from automatic submission and is sent
     * before the phone-data check, so it is recorded even when the method then returns early.
     * VERIFY_BIND_PHONE and UNBIND_PHONE have their own request; the three bind modes go through
     * the registration check below.
     */
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        if (isStatisticAvailable) {
            if (byClick) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S1"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S5"
                )
            }
        }
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE -> {
                verifyBindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            BindUIMode.UNBIND_PHONE -> {
                unbindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            else -> {
                // Every branch of this coroutine dismisses the loading dialog it shows here; the
                // unregistered branch does so inside bindPhone, which runs suspended in this same
                // coroutine.
                viewModelScope.launch {
                    activity.showLoadingDialog()
                    val apiResult =
                        smsBindModel.checkPhoneIsRegistered(verifyPhoneDataBean, inputCode)
                    if (!apiResult.isSuccessful()) {
                        // The new number equals the old one: the server message is shown in a
                        // dialog whose confirm button posts 2 to bindFailLiveData.
                        if (AccountSdkHttpCode.BIND_ERROR_SAME_OLD_TO_PHONE == apiResult.meta.code) {
                            activity.dismissLoadingDialog()
                            showPhoneSameOldAndNewDialog(activity, apiResult.meta.msg ?: "")
                        } else {

                            // cancelTimer is called only for the verify-error code; other failures
                            // leave the countdown as it is and just publish the server message.
                            if (apiResult.meta.code == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE) {
                                cancelTimer()
                            }
                            activity.dismissLoadingDialog()
                            errorLiveData.value = apiResult.meta.msg
                        }
                    } else if (apiResult.response?.is_registered == 0) {
                        bindPhone(activity, verifyPhoneDataBean, inputCode)
                    } else {
                        activity.dismissLoadingDialog()
                        // Fills an empty screen name or avatar of the current user from the
                        // external login info of the stored login result, so the conflict dialog
                        // can show them; skipped if either object is null.
                        val loginSuccessBean = smsBindModel.loginSuccessBean
                        val currentUser = apiResult.response!!.current_user
                        if (loginSuccessBean != null && currentUser != null) {
                            if (TextUtils.isEmpty(currentUser.screen_name)) {
                                currentUser.screen_name =
                                    loginSuccessBean.externalUserInfo?.screenName
                            }
                            if (TextUtils.isEmpty(currentUser.avatar)) {
                                currentUser.avatar = loginSuccessBean.externalUserInfo?.avatar
                            }
                        }
                        // Passes the owner of the already registered number as the history user
                        // and the current user, so the dialog can show both accounts.
                        showBindFailDialog(
                            activity,
                            sceneType,
                            apiResult.response.user,
                            currentUser,
                            verifyPhoneDataBean,
                            inputCode
                        )
                    }
                }
            }
        }
    }

    //再次手机验证绑定旧手机
    private fun verifyBindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // Checks the code against the old bound phone; on success the caller gets RESULT_OK with
        // its own intent back and continues by setting a new phone, and on failure the message
        // goes to errorLiveData.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = smsBindModel.verifySmsCode(phoneDataBean, inputCode)
            activity.dismissLoadingDialog()
            if (apiResult.isSuccessful()) {
                activity.toastOnUIThread(R.string.account_sdk_verify_success_please_setting_new_phone)
                setVerifyPhoneResult(activity)
            } else {
                errorLiveData.value = apiResult.meta.msg
            }
        }
    }


    /**
     * Starts from a fresh bean carrying from, area code and number. phoneNumberUI is true, so on
     * success requestSmsVerifyCode hands the bean to notifyVerifyData instead of starting the
     * countdown.
     */
    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C12A2L1S1"
            )
        }
        val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneDataBean
            .setFrom(
                from
            )
        verifyPhoneDataBean.phoneCC = areaCode
        verifyPhoneDataBean.phoneNum = phoneNum
        requestSmsVerifyCode(activity, true, verifyPhoneDataBean, null, onKeyboardCallback)
    }

    /**
     * Left empty here; requestSmsVerifyCode reports each code request through
     * AccountAnalytics.analyticsGetVerifyCode instead.
     */
    override fun analyticsGetSmsCode() {}

    /**
     * The resend path works on the bean already stored in verifyPhoneDataBeanLiveData and passes
     * phoneNumberUI false, so success starts the 60-second timer.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L2S4"
            )
        }
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        requestSmsVerifyCode(activity, false, verifyPhoneDataBean, null, null)
    }

    /**
     * 解绑手机号
     */
    fun unbindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean?,
        inputCode: String
    ) {
        // On success the user sees a toast and setUnbindPhoneResult clears the stored phone and
        // finishes; on failure the server message goes to errorLiveData.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = smsBindModel.unbindPhone(phoneDataBean, inputCode)
            activity.dismissLoadingDialog()
            if (apiResult.isSuccessful()) {
                activity.toastOnUIThread(R.string.account_sdk_verify_success_the_phone_is_unbind)
                setUnbindPhoneResult(activity)
            } else {
                errorLiveData.value = apiResult.meta.msg
            }
        }
    }

    /**
     * Sends one statistic for a back press and a different one for any other exit, and only in the
     * two bind modes.
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        if (isStatisticAvailable) {
            if (backPressed) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S6"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S2"
                )
            }
        }
    }

    /**
     * The statistic is still sent when fragment is null, but no picker is started in that case.
     */
    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment?) {
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L1S5"
            )
        }
        // The request is started from the fragment, so the fragment receives the chosen area code
        // in its result.
        fragment?.startActivityForResult(
            Intent(fragment?.context, AccountSdkMobilePhoneCodeActivity::class.java),
            NewAccountSdkSmsInputFragment.REQ_CODE_COUNTRY_CODE
        )
    }

    /**
     * 绑定手机号
     */
    internal suspend fun bindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // Expects the loading dialog from startVerify to be showing and dismisses it first. A
        // non-empty register token completes the login with the response. Otherwise the result is
        // written back to the caller only when the user is logged in and the ids match, e.g.
        // getUserId "123" and bean.uid 123; any other case logs in with the response.
        val apiResult = smsBindModel.bindPhone(phoneDataBean, inputCode)
        activity.dismissLoadingDialog()
        if (apiResult.isSuccessful()) {
            val bean = apiResult.response!!
            // Login statistics are sent on every successful bind, without the isStatisticAvailable
            // check.
            loginSuccessStatics(activity)
            val userId = MTAccount.getUserId()
            if (smsBindModel.mRegisterToken.isNotEmpty()) {
                AccountSdkLoginSuccessUtil.loginSuccessAction(
                    activity,
                    accountSdkBindDataBean.platform,
                    bean
                )
            } else {
                if (MTAccount.isLogin() && userId == bean.uid.toString()) {
                    setBindPhoneResult(activity, phoneDataBean)
                } else {
                    // A response without webview_token borrows it from the earlier login result,
                    // when that one has a non-empty token.
                    if (TextUtils.isEmpty(bean.webview_token)) {
                        if (!TextUtils.isEmpty(smsBindModel.loginSuccessBean?.webview_token)) {
                            bean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                        }
                    }
                    AccountSdkLoginSuccessUtil.loginSuccessAction(
                        activity,
                        accountSdkBindDataBean.platform,
                        bean
                    )
                }
            }
        } else {
            errorLiveData.value = apiResult.meta.msg
        }
    }

    /**
     * In the bind modes from is 2, which picks the "12"/"3" event in both the register and
     * non-register process. Other modes fall into the else branches; for example UNBIND_PHONE (7)
     * outside a register process sends the "3"/"3" event.
     */
    private fun loginSuccessStatics(activity: BaseAccountSdkActivity) {
        val loginFrom = from
        if (smsBindModel.mRegisterProcess) {
            when (loginFrom) {
                2 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "3",
                        "C12A3L1"
                    )
                }
                else -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "4",
                        "3",
                        "C4A3L2"
                    )
                }
            }
        } else {
            when (loginFrom) {
                0 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "4",
                        "3",
                        "C4A3L1"
                    )
                }
                2 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "3",
                        "C12A3L1"
                    )
                }
                else -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "3",
                        "3",
                        "C3A3L1"
                    )
                }
            }
        }
    }


    /**
     * 修改手机号，验证旧手机号的验证码
     */
    internal fun setVerifyPhoneResult(activity: BaseAccountSdkActivity) {
        // Returns the launching intent itself as the result, with no extras added.
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }

    /**
     * 修改手机号 设置手机号码的返回结果
     */
    private fun setBindPhoneResult(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean
    ) {
        // The country code string is parsed to an Int for refreshBindPhone, so "86" becomes 86.
        val phoneCode = phoneDataBean.phoneCC.toInt()
        AccountSdkRefreshUserUtil.refreshBindPhone(
            phoneCode,
            phoneDataBean.phoneNum
        )
        // The same event object goes both to the MTAccount live event stream and to EventBus.
        val event = AccountSdkBindPhoneResultEvent(activity, 0, true)
        MTAccount.subscribe().value = AccountLiveEvent(2, event)
        EventBus.getDefault().post(event)
        val intent = Intent()
        // CHANGE_PHONE answers with the change-phone script; every other mode that reaches here
        // answers with the bind-phone script, both built from the launching intent and the new
        // number.
        val bindResultScript: String = if (bindUIMode == BindUIMode.CHANGE_PHONE) {
            AccountSdkJsFunChangePhone.getJsScriptResult(
                activity.intent,
                phoneDataBean.phoneCC, phoneDataBean.phoneNum
            )
        } else {
            AccountSdkJsFunBindPhone.getJsScriptResult(
                activity.intent,
                phoneDataBean.phoneCC, phoneDataBean.phoneNum
            )
        }
        intent.putExtra("js_script", bindResultScript)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 关联手机号 设置关联结果的返回结果
     */
    internal fun setAssocPhoneResult(
        activity: BaseAccountSdkActivity,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Mirrors setBindPhoneResult but stores the associated phone and builds the event with 1
        // instead of 0. The script carries the associated country code, number and uid, turned
        // into strings.
        AccountSdkRefreshUserUtil.updateAssocPhone(activity, loginSuccessBean)
        val event = AccountSdkBindPhoneResultEvent(activity, 1, true)
        MTAccount.subscribe().value = AccountLiveEvent(2, event)
        EventBus.getDefault().post(event)
        val intent = Intent()
        intent.putExtra(
            "js_script",
            AccountSdkJsFunBindPhone.getAssocJsScriptResult(
                activity.intent,
                loginSuccessBean.assocPhoneCc.toString(),
                loginSuccessBean.assocPhone,
                loginSuccessBean.assocUid.toString()
            )
        )
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 解绑手机
     */
    internal fun setUnbindPhoneResult(activity: BaseAccountSdkActivity) {
        //移除手机
        AccountSdkRefreshUserUtil.refreshBindPhone(0, null)
        // postValue hands the event to the main thread later, unlike the direct value assignments
        // used by the other result methods.
        MTAccount.subscribe().postValue(AccountLiveEvent(8, Any()))
        val intent = Intent()
        intent.putExtra(
            "js_script",
            AccountSdkJsFunUnbindPhone.getJsScriptResult(activity.intent)
        )
        // Writes false under the same key that init reads for currentBindIsVerify.
        intent.putExtra("bind_is_verify", false)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }


    /**
     * 退出绑定手机流程，发送退出绑定事件
     */
    fun cancelBindPhone(activity: Activity, resultOk: Boolean) {
        // Always posts the exit event and finishes; RESULT_OK is set only when resultOk is true,
        // otherwise the activity keeps whatever result it already had.
        val event = AccountSdkExitBindPhoneEvent(activity)
        MTAccount.subscribe().value = AccountLiveEvent(3, event)
        EventBus.getDefault().post(event)
        if (resultOk) {
            activity.setResult(Activity.RESULT_OK, Intent())
        }
        activity.finish()
    }


    internal fun showBindFailDialog(
        activity: BaseAccountSdkActivity,
        sceneType: SceneType,
        userData: AccountSdkIsRegisteredBean.UserData,
        currentUserData: AccountSdkIsRegisteredBean.UserData?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String
    ) {
        // Both dialog variants are non-cancelable on touch, and their cancel buttons post 1 to
        // bindFailLiveData. The verify variant's confirm calls requestAssocPhone with allowUpdate
        // false. The other variant's confirm clears the stored number and posts 2.
        if (currentBindIsVerify) {
            val dialogBuilder = AccountSdkVerifyPhoneDialog.Builder(activity)
            // An empty country code stays empty, otherwise it gets a plus sign, so "86" with a
            // masked number gives a subtitle argument like " +86 <masked number>".
            val phoneCC = if (accountSdkVerifyPhoneDataBean.phoneCC
                    .isEmpty()
            ) "" else "+${accountSdkVerifyPhoneDataBean.phoneCC}"
            dialogBuilder.setContentText(
                activity.getString(R.string.account_sdk_bind_the_verification_phone)
            ).setConfirmText(activity.getString(R.string.accountsdk_sure))
                .setSubTitle(
                    activity.getString(
                        R.string.account_sdk_verification_phone_titles, " $phoneCC ${AccountSdkLoginQuickUtil.getPhoneEncode(
                            accountSdkVerifyPhoneDataBean.phoneNum
                        ) ?: ""}"
                    )
                )
                .setSubTips(activity.getString(R.string.account_sdk_verification_phone_tips))
                .setConfirmOnClick { dialog ->
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L4S2"
                    )
                    requestAssocPhone(activity, dialog, accountSdkVerifyPhoneDataBean, verifyCode, false)
                }
            // This exposure statistic is sent while the dialog is being built, before show, and
            // without the isStatisticAvailable check.
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "1",
                "C12A1L4"
            )

            dialogBuilder.setCancelStr(activity.getString(R.string.accountsdk_cancel))
                .setCancelableOnTouch(false)
                .setCancelOnClick { dialog ->
                    dialog.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S3"
                    )
                    bindFailLiveData.postValue(1)

                }
            val create = dialogBuilder.create()
            create.show()
        } else {
            val dialogBuilder = AccountSdkBindPhoneNewDialog.Builder(activity)
            dialogBuilder.setContentText(
                activity.getString(
                    R.string.account_sdk_the_phone_is_bind,
                    AccountSdkLoginQuickUtil.getPhoneEncode(
                        accountSdkVerifyPhoneDataBean.phoneNum
                    )
                )
            ).setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account))
                .setConfirmOnClick { dialog ->
                    dialog.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S1"
                    )
                    // Mutates the bean held by the LiveData in place, so observers get no new
                    // emission for this change.
                    verifyPhoneDataBeanLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "1",
                "C12A1L3"
            )

            // Both the registered owner and the current user are handed to the dialog so it can
            // show the two accounts side by side.
            dialogBuilder.setHistoryUser(userData).setCurrentUser(currentUserData)
                .setCancelStr(activity.getString(R.string.accountsdk_cancel))
                .setCancelableOnTouch(false)
                .setCancelOnClick { dialog ->
                    dialog.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S3"
                    )
                    bindFailLiveData.postValue(1)
                }

            val create = dialogBuilder.create()
            create.show()
        }
    }

    internal fun requestAssocPhone(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkBaseDialog?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String,
        allowUpdate: Boolean
    ) {
        // A success without a response only dismisses the loading dialog and returns, leaving the
        // passed dialog open. A non-empty register token logs in with the response. Otherwise the
        // uid from the stored login result, or else the response, is compared with the logged-in
        // user. Example: logged in as "55" and uid 55 gives setAssocPhoneResult, while logged out
        // always logs in.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult =
                smsBindModel.requestAssocPhone(accountSdkVerifyPhoneDataBean, verifyCode, allowUpdate)
            if (apiResult.isSuccessful()) {
                val response = apiResult.response
                if (response == null) {
                    activity.dismissLoadingDialog()
                    return@launch
                } else {
                    dialog?.dismiss()
                    if (smsBindModel.mRegisterToken.isNotEmpty()) {
                        AccountSdkLoginSuccessUtil.loginSuccessAction(
                            activity,
                            accountSdkBindDataBean.platform,
                            response
                        )
                    } else {
                        //判断已登录的userId是否与本次登录结果的uid一致, 如果一致就不调loginSuccessAction
                        val isLoggedIn =
                            MTAccount.isLogin()
                        val userId =
                            MTAccount.getUserId()
                        val loginSuccessUid =
                            smsBindModel.loginSuccessBean?.uid?.toString()
                                ?: response.uid.toString()
                        val shouldLoginSuccessAction =
                            !isLoggedIn || userId != loginSuccessUid
                        AccountSdkLog.d("requestAssocPhone branch: shouldLoginSuccessAction=$shouldLoginSuccessAction, isLogin=$isLoggedIn, userId=$userId, loginSuccessUid=$loginSuccessUid")
                        if (shouldLoginSuccessAction) {
                            // 将关联手机号信息写入当前登录结果后再登录
                            val currentLoginSuccessBean = smsBindModel.loginSuccessBean
                            if (currentLoginSuccessBean != null) {
                                // Copies the four association fields into the stored login result
                                // so the login that follows carries the associated phone.
                                currentLoginSuccessBean.user.assocPhone = response.assocPhone
                                currentLoginSuccessBean.user.assocPhoneCc = response.assocPhoneCc
                                currentLoginSuccessBean.user.assocUid = response.assocUid
                                currentLoginSuccessBean.user.assocPhoneEncoded =
                                    response.assocPhoneEncoded
                                AccountSdkLoginSuccessUtil.loginSuccessAction(
                                    activity,
                                    accountSdkBindDataBean.platform,
                                    currentLoginSuccessBean
                                )
                            } else {
                                AccountSdkLoginSuccessUtil.loginSuccessAction(
                                    activity,
                                    accountSdkBindDataBean.platform,
                                    response
                                )
                            }
                        } else {
                            setAssocPhoneResult(activity, response)
                        }
                        // Reached after either branch, so the activity is finished even after
                        // setAssocPhoneResult has already finished it.
                        activity.finish()
                    }

                }
            } else if (apiResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_CODE) {
                // This error leads to a second dialog whose confirm retries the same request with
                // allowUpdate true; the passed dialog stays open behind it.
                showAssocFailDialog(activity, dialog, accountSdkVerifyPhoneDataBean, verifyCode)
            } else if (apiResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE) {
                dialog?.dismiss()
                showPhoneSameOldAndNewDialog(activity, apiResult.meta.msg ?: "")
            } else if (apiResult.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_MANY_PHONE) {
                // A null message skips the toast, but 2 is still posted to bindFailLiveData.
                apiResult.meta.msg?.let {
                    showToast(activity, it)
                }
                bindFailLiveData.postValue(2)
            } else {
                errorLiveData.value = apiResult.meta.msg
            }
            // Reached by every path except the null-response return above, which dismissed the
            // dialog itself.
            activity.dismissLoadingDialog()
        }
    }

    @Suppress("NAME_SHADOWING")
    internal fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneNumberUI: Boolean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: MutableMap<String, String>?,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        // The first call carries no captcha. On a captcha error, captchaAction obtains one and its
        // callback re-runs this method with the same arguments plus the captcha map, so each retry
        // is a new coroutine. The analytics call runs for every attempt, success or not.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = smsBindModel.requestSmsVerifyCode(sceneType, type, phoneDataBean, captcha)
            AccountAnalytics.analyticsGetVerifyCode(apiResult.meta.code, 0, type, false)
            if (apiResult.isSuccessful()) {
                activity.dismissCaptchaDialog()
                // The phone-entry stage passes the bean on through notifyVerifyData, while a
                // resend from the code stage restarts the 60-second timer; both show the sent
                // toast.
                if (phoneNumberUI) {
                    notifyVerifyData(phoneDataBean)
                } else {
                    startTimer(60L)
                }
                showToast(activity, activity.getString(R.string.account_verification_code_sent))
            } else {
                if (isCaptchaErrorCode(apiResult.meta.code, apiResult.meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        apiResult.meta.code,
                        apiResult.meta.msg,
                        apiResult.response?.captchaData,
                        onKeyboardCallback
                    ) { data ->
                        requestSmsVerifyCode(
                            activity,
                            phoneNumberUI,
                            phoneDataBean,
                            data,
                            onKeyboardCallback
                        )

                    }
                } else {
                    // Non-captcha failures bring the keyboard back. On the phone-entry stage they
                    // go to loginErrorAction with the whole meta, and on the code stage only the
                    // message is published.
                    onKeyboardCallback?.showKeyboard()
                    if (phoneNumberUI) {
                        loginErrorAction(activity, apiResult.meta)
                    } else {
                        errorLiveData.value = apiResult.meta.msg
                    }
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 请求语音验证码
     */
    internal fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: MutableMap<String, String>?
    ) {
        // Follows the same captcha retry loop as requestSmsVerifyCode, but with no keyboard
        // callback, no toast and no notifyVerifyData; success always restarts the 60-second timer.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = smsBindModel.requestVoiceVerifyCode(sceneType, type, phoneDataBean, captcha)
            AccountAnalytics.analyticsGetVerifyCode(apiResult.meta.code, 0, type, false)
            if (apiResult.isSuccessful()) {
                activity.dismissCaptchaDialog()
                startTimer(60L)
            } else {
                if (isCaptchaErrorCode(apiResult.meta.code, apiResult.meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        apiResult.meta.code,
                        apiResult.meta.msg,
                        apiResult.response?.captchaData,
                        null
                    ) { data ->
                        requestVoiceVerifyCode(activity, phoneDataBean, data)

                    }
                } else {
                    errorLiveData.value = apiResult.meta.msg
                }
            }
            activity.dismissLoadingDialog()
        }
    }


    internal fun showAssocFailDialog(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkBaseDialog?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String
    ) {
        // Sure retries the association with allowUpdate true; cancel closes the original dialog,
        // clears the stored number and posts 2. Because requestAssocPhone dismisses its loading
        // dialog only after this returns, the loading dialog is gone by the time the user chooses.
        val dialogBuilder = AccountSdkLoginBaseDialog.Builder(activity)
        dialogBuilder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
            .setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
            .setCancelableOnTouch(false)
            .setHorizontalButtonLayout(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    requestAssocPhone(activity, dialog, accountSdkVerifyPhoneDataBean, verifyCode, true)
                }

                override fun onCancelClick() {
                    dialog?.dismiss()
                    verifyPhoneDataBeanLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }

                override fun onOtherClick() {}
            })
        val create = dialogBuilder.create()
        create.show()
    }

    /**
     * Shows only a sure button with the server's text, and that button always posts 2 to
     * bindFailLiveData; cancel and other clicks do nothing.
     */
    internal fun showPhoneSameOldAndNewDialog(accountSdkActivity: BaseAccountSdkActivity, content: String) {
        val builder = AccountSdkLoginBaseDialog.Builder(accountSdkActivity)
        builder.setContent(content)
            .setSure(accountSdkActivity.getString(R.string.accountsdk_sure))
            .showCancelButton(false)
            .setCancelableOnTouch(false)
            .setItemClick(object :
                AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    bindFailLiveData.postValue(2)
                }

                override fun onCancelClick() {
                }

                override fun onOtherClick() {
                }
            })
        builder.create().show()
    }

    /**
     * Answers the caller with a change-phone script built from the review state, notice code and
     * phone values, any of which may be null, then finishes with RESULT_OK.
     */
    fun setAppealResult(
        activity: BaseAccountSdkActivity,
        underReview: Boolean,
        noticeCode: String?,
        phoneCC: String?,
        phone: String?
    ) {
        val intent = Intent()
        val bindResultScript: String =
            AccountSdkJsFunChangePhone.getJsScriptResult(
                activity.intent,
                underReview,
                noticeCode,
                phoneCC,
                phone
            )
        intent.putExtra("js_script", bindResultScript)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * A stored login result means login finishes without a bound phone. Without one, the skip
     * event goes to both MTAccount and EventBus and the activity finishes with no result set.
     */
    fun skipBindPhone(activity: BaseAccountSdkActivity) {
        if (smsBindModel.loginSuccessBean != null) {
            // 已有登录结果时不绑定手机，直接登录
            AccountSdkLoginSuccessUtil.loginSuccessAction(
                activity,
                accountSdkBindDataBean.platform,
                smsBindModel.loginSuccessBean
            )
        } else {
            val event = AccountSdkSkipBindPhoneEvent(activity, true)
            MTAccount.subscribe().value = AccountLiveEvent(4, event)
            EventBus.getDefault().post(event)
            activity.finish()
        }
    }

    /**
     * True only in the two bind modes, and it gates most statistics calls; loginSuccessStatics and
     * the conflict-dialog statistics are sent regardless.
     */
    val isStatisticAvailable: Boolean
        get() = bindUIMode == BindUIMode.IGNORE_AND_BIND || bindUIMode == BindUIMode.CANCEL_AND_BIND

    /**
     * Built on first access with whatever accountSdkBindDataBean holds then; reassigning
     * accountSdkBindDataBean afterwards does not reach an already created model.
     */
    internal val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(application, accountSdkBindDataBean)
    }

    /**
     * Starts as an empty bean and is replaced in init by the "bind_data" extra when present; its
     * platform is passed to every loginSuccessAction call here.
     */
    var accountSdkBindDataBean: AccountSdkBindDataBean = AccountSdkBindDataBean()
}
