/*
 * Decides which login page to open and opens it. Inputs are SSO data, the stored login history,
 * the one-key (quick) login phone, the VIP flags and the AccountSdkConfig switches. Every branch
 * ends in a page number passed to startPage or to the ad screen: 0 SSO, 1 silent login (ad flow
 * only), 2 more platforms, 3 one-key, 4 SMS, 14 recent list. Email pages, the phone-password page
 * and the slogan animation are started directly instead. The routing methods write into the shared
 * LoginSession (onlyShowVip, email, quickPhone, reason, condition, isEnableSso), so later reroutes
 * see those changes. getPlatformLoginReason must run before platformLogin, or the reason falls
 * back to "6".
 */
package com.renvozo.library.account.util.login

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginAnimationActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.DefaultLoginScene
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil

/**
 * 登录页面的跳转，用于构造跳转流程
 */
object AccountSdkLoginRouter {

    /**
     * Used as the prefix of every debug message written by log().
     */
    private const val TAG = "AccountSdkLoginRouter"

    /**
     * 是否忽略 slogan 等页面动画
     */
    @Volatile
    var ignoreAnimation = false

    /**
     * 广告登录跳转
     *
     * @param context 上下文
     * @param firstPage 该广告是否第一次进入登录界面
     */
    @JvmStatic
    fun adLogin(
        context: Context,
        adLoginSession: AdLoginSession,
        lastPage: Int,
        firstPage: Boolean = false
    ) {
        // Read once and reused by the page choice below; an empty result rules out the one-key
        // page.
        val quickLoginPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)

        val cacheUser = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()

        // lastPage lets the ad flow skip pages it already showed: below 0 all pages are
        // candidates, 0 skips SSO, 1 or 2 also skip silent login, 3 or more always lands on SMS
        // (4). For example, lastPage = 0, silent login enabled and a cached device password gives
        // page 1.
        val page = when {
            // SSO wins when no page has been shown yet (lastPage below 0) and SSO data exists.
            lastPage < 0 && AccountSdkLoginSsoUtil.getSsoLoginData() != null -> 0
            lastPage < 1 && AccountSdkConfig.isEnableSilentLogin() && !TextUtils.isEmpty(
                cacheUser?.devicePassword
            ) -> 1
            lastPage < 3 && !TextUtils.isEmpty(quickLoginPhone) -> 3
            else -> 4
        }.let {
            // SSO 账号与最近登录的账号相同且可静默登录时，改为静默登录
            if (it == 0
                && AccountSdkConfig.isEnableSilentLogin()
                && !TextUtils.isEmpty(cacheUser?.devicePassword)
            ) {
                // Example: page 0 was chosen, silent login is enabled, the cache holds a device
                // password and the SSO uid equals the cached uid, so the result becomes 1. A
                // different uid keeps 0.
                if (AccountSdkLoginSsoUtil.getSsoLoginUid() == cacheUser?.uid) {
                    1
                } else {
                    it
                }
            }
            else {
                it
            }
        }

        // The page statistic is sent only on the ad flow's first entry, so later re-routing
        // through this method is not counted again.
        if (firstPage) AccountStatisApi.requestStatisticPage(
            "C0A0L1",
            page,
            SceneType.AD_HALF_SCREEN
        )

        // A host that can swap fragments shows the chosen page in place. Any other context starts
        // the ad login screen with the session and page.
        if (context is OnFragmentTransaction) {
            context.replaceFragment(AccountSdkAdLoginScreenActivity.createFragment(page))
        } else {
            AccountSdkAdLoginScreenActivity.start(
                context,
                adLoginSession,
                page
            )
        }
    }

    /**
     * 在已有账户历史/SSO 的情况下，进行多种平台的登录
     */
    @JvmStatic
    fun allLogin(context: Context, loginSession: LoginSession, fragment: Fragment? = null) {
        // 优先展示有会员的
        if (loginSession.onlyShowVip) {
            // 如果有会员用户，则进入历史列表
            if (MTAccount.hasVipInSSoLogin() || MTAccount.hasVipInLoginHistory()) {
                // When any VIP account exists in SSO or history, the recent list is shown
                // regardless of the other switches below.
                recentLogin(context, fragment, loginSession)
                return
            }
            else {
                // 没有会员用户，onlyShowVip 设置为 false
                loginSession.onlyShowVip = false
            }
        }

        // Null when no history exists, which decides the whole second half of this method.
        val historyBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
        val hasDevicePassword = !TextUtils.isEmpty(historyBean?.devicePassword)

        // 上个账号是否值得登录
        val historyWorthLogin = historyBean != null
                && historyBean.isShowInRecent
                && AccountSdkConfig.isEnableSilentLogin()
                && hasDevicePassword

        val platformFirst = AccountSdkConfig.isPlatformFirst()
        val isAbroad = MTAccount.isAbroad()

        // 上个账号可静默登录或者存在 SSO 账号时，进入历史列表页面
        if (!isAbroad && !platformFirst && loginSession.isEnableSso && loginSession.isEnableHistory && (historyWorthLogin || !AccountSdkLoginSsoUtil.getSsoLoginList(false).isEmpty())) {
            // Requires a domestic, non-platform-first setup with both SSO and history enabled.
            // Either a silently loginable last account or a non-empty SSO list is then enough.
            recentLogin(context, fragment, loginSession)
            return
        }

        // 上个账号不可静默登录，或者 SSO 账号不是最近一次登录的账号
        if (loginSession.isEnableSso && AccountSdkLoginSsoUtil.getSsoLoginData() != null && (!historyWorthLogin || AccountSdkLoginSsoUtil.getSsoLoginUid() != historyBean?.uid)) {
            // Reached with SSO data when the history account is not worth logging into, or belongs
            // to a different uid. A matching uid only gets here when the recent-list branch above
            // was excluded; it then falls through to the history-based routing.
            ssoLogin(context, loginSession)
            return
        }
        val hasHistory = historyBean != null
        // No history at all: a platform-first setup shows the platform page with its reason,
        // otherwise the phone flow runs with a null history.
        if (historyBean == null) {
            if (platformFirst) {
                getPlatformLoginReason(loginSession, platformFirst, hasHistory, hasDevicePassword, false)
                platformLogin(context, loginSession, fragment)
                return
            }
            phoneLoginWithHistory(context, loginSession, fragment, historyBean, AccountSdkConfig.isSmsLoginAfterQuickLogin())
            return
        } else {
            val phone = historyBean.phone
            val email = historyBean.email
            val platform = historyBean.platform
            // Copied before branching so the email page, or any later page, can prefill the last
            // email.
            loginSession.email = email
            val h5Configs = MTAccount.getH5AccountConfigs()
            when {
                // A last login by email goes straight to the email page, whatever the phone or SSO
                // state.
                AccountSdkPlatform.EMAIL.value == platform -> {
                    emailLogin(context, loginSession)
                    return
                }
                AccountSdkPlatform.isThirdLogin(platform, h5Configs) -> {
                    // Third-party history falls back to the phone flow in two cases. The first is
                    // a domestic, non-platform-first setup where silent login is closed or no
                    // device password is stored. The second is when both SSO and history are
                    // disabled. Otherwise the platform page opens with isThirdLogin true in its
                    // reason.
                    if ((!isAbroad && !platformFirst && (!AccountSdkConfig.isSilentLoginOpen() || !hasDevicePassword))
                        || (!loginSession.isEnableSso && !loginSession.isEnableHistory)
                    ) {
                        phoneLoginWithHistory(context, loginSession, fragment, historyBean, AccountSdkConfig.isSmsLoginAfterQuickLogin())
                        return
                    }
                    getPlatformLoginReason(loginSession, platformFirst, hasHistory, hasDevicePassword, true)
                    platformLogin(context, loginSession, fragment)
                    return
                }
            }

            // History with a phone number: every path inside this block returns, so the email
            // checks below never run for it.
            if (!TextUtils.isEmpty(phone)) {
                // 有历史登录手机号
                val savePhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
                // An empty value means no one-key phone is available on this device.
                if (savePhone.isNotEmpty()) {
                    // 匹配当前手机号：currentPhone
                    loginSession.currentPhone?.let { currentPhone ->
                        if (currentPhone.isNotEmpty()) {
                            if (AccountSdkLoginQuickUtil.checkPhoneNum(savePhone, loginSession.currentPhone)) {
                                smsLogin(context, loginSession, fragment)
                            } else {
                                loginSession.quickPhone = savePhone
                                quickLogin(context, loginSession, fragment)
                            }
                            return
                        }
                    }

                    // 一键登录手机号与历史登录手机号匹配时进入一键登录，否则进入短信登录
                    if (AccountSdkLoginQuickUtil.checkPhoneNum(savePhone, phone)) {
                        loginSession.quickPhone = savePhone
                        quickLogin(context, loginSession, fragment)
                    } else {
                        smsLogin(context, loginSession, fragment)
                    }
                } else {
                    // Without a one-key phone, the slogan animation runs first when the session
                    // asks for it and ignoreAnimation is not set; the animation's end is routed by
                    // phoneLoginAfterAnimation.
                    if (loginSession.useSloganAnimation && !ignoreAnimation) {
                        // 开启动画
                        AccountSdkLoginAnimationActivity.start(context, loginSession)
                    } else {
                        smsLogin(context, loginSession, fragment)
                    }

                }
                return

            }
            // History without phone and without email: domestic users get the platform page
            // (platform-first) or the phone flow. Abroad users fall through to the email page.
            if (TextUtils.isEmpty(email) && !MTAccount.isAbroad()) {
                if (platformFirst) {
                    getPlatformLoginReason(loginSession, platformFirst, hasHistory, hasDevicePassword, false)
                    platformLogin(context, loginSession, fragment)
                    return
                }
                phoneLoginWithHistory(context, loginSession, fragment, historyBean, AccountSdkConfig.isSmsLoginAfterQuickLogin())
                return
            }
            // Reached when the history has an email or the app runs abroad.
            emailLogin(context, loginSession)
            return
        }
    }

    /**
     * Stores a reason code in loginSession.reason and an optional JSON condition in
     * loginSession.condition; only code "0" carries a condition. Example: not platform-first,
     * history login open, history present, device password present, silent login open, which gives
     * "0" plus JSON of the six flags. The same inputs with silent login closed give "4".
     */
    private fun getPlatformLoginReason(loginSession: LoginSession, platformFirst: Boolean, hasHistory: Boolean, hasDevicePassword: Boolean, isThirdLogin: Boolean) {
        val historyEnable = AccountSdkConfig.isHistoryLoginOpen()
        val reason = if (platformFirst) {
            if (historyEnable) {
                if (hasHistory) {
                    arrayOf<String?>("2", null)
                } else {
                    arrayOf<String?>("1", null)
                }
            } else {
                arrayOf<String?>("3", null)
            }
        } else {
            // Built only in the non-platform-first branch, so preferredPhone is always true here.
            val reasonArg = mapOf(
                "preferredPhone" to !platformFirst,
                "loginHistoryEnable" to historyEnable,
                "lockHaveHistory" to hasHistory,
                "isThirdLogined" to isThirdLogin,
                "devicePassword" to hasDevicePassword,
                "silentLoginStatus" to AccountSdkConfig.isSilentLoginOpen()
            )
            // With history disabled or absent, the SMS-after-quick switch decides between "6" and
            // "0".
            if (historyEnable && hasHistory) {
                if (hasDevicePassword) {
                    if (!AccountSdkConfig.isSilentLoginOpen()) {
                        arrayOf<String?>("4", null)
                    } else {
                        arrayOf<String?>("0", AccountSdkJsonUtil.toJson(reasonArg))
                    }
                } else {
                    arrayOf<String?>("5", null)
                }
            } else if (AccountSdkConfig.isSmsLoginAfterQuickLogin()) {
                arrayOf<String?>("6", null)
            } else {
                arrayOf<String?>("0", AccountSdkJsonUtil.toJson(reasonArg))
            }

        }
        // Both fields are overwritten, so a condition from an earlier call is cleared whenever the
        // new code has none.
        loginSession.also {
            it.reason = reason[0]
            it.condition = reason[1]
        }
    }

    private fun log(msg: String) {
        // Passes the prefixed text to AccountSdkLog.d.
        AccountSdkLog.d("$TAG: $msg")
    }

    /**
     *
     * 通用的登录接口，通过 Builder 类创建，未指定 scene 将自动进行流程
     *
     * @param builder [LoginBuilder]
     */
    @JvmStatic
    fun login(context: Context, builder: LoginBuilder) {
        // The builder is turned into text only when debug logging is on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("login $builder")
        }
        // Each call starts a fresh session built from the builder, so no state from an earlier
        // flow carries over.
        val loginSession = LoginSession(builder)
        when (builder.loginScene) {
            DefaultLoginScene.SMS_LOGIN -> {
                smsLogin(context, loginSession, null)
            }
            DefaultLoginScene.PHONE -> {
                // Goes through the public overload, so smsFirst is true and this path never ends
                // on the platform page.
                phoneLoginWithHistory(context, loginSession, null, AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform())
            }
            else -> {
                // Any other scene, including an unset one, runs the automatic routing.
                allLogin(context, loginSession)
            }
        }
    }

    /**
     * 跳转到手机登录页面
     *
     * @param context 上下文 context
     */
    @JvmStatic
    fun phoneLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // A one-key phone leads to page 3 with quickPhone set. Otherwise the SMS-after-quick
        // switch chooses SMS, and without it the platform page opens with reason "6" unless one is
        // already set.
        if (!TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(context))) {
            loginSession.quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
            startPage(context, 3, fragment, loginSession)
        } else if(AccountSdkConfig.isSmsLoginAfterQuickLogin()) {
            startPage(context, 4, fragment, loginSession)
        }
        else {
            platformLogin(context, loginSession, fragment)
        }
    }

    /**
     * 跳转到一键登录页面
     *
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    private fun quickLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // Callers set loginSession.quickPhone before calling, except phoneLoginAfterAnimation.
        startPage(context, 3, fragment, loginSession)
    }

    /**
     * 跳转到登录历史列表
     *
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    private fun recentLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // Page 14 is the recent-accounts list used for history and SSO accounts.
        startPage(context, 14, fragment, loginSession)
    }

    /**
     * 跳转到短信登录
     *
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    private fun smsLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // Page 4; also the fallback of most phone branches.
        startPage(context, 4, fragment, loginSession)
    }

    /**
     * 单点登录跳转
     *
     * @param context 上下文 context
     *
     */
    private fun ssoLogin(context: Context, loginSession: LoginSession) {
        // No fragment is passed, so inside the half-screen activity this opens the SSO page
        // without a previous fragment.
        startPage(context, 0, null, loginSession)
    }

    /**
     * 单点登录关闭，流程重走
     *
     * @param context 上下文 context
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    @JvmStatic
    fun ssoSwitchLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // 关闭单点登录
        loginSession.isEnableSso = false
        // With SSO and the VIP filter off, allLogin can no longer pick the VIP, recent-list or SSO
        // branches, so it routes on history and phone only.
        loginSession.onlyShowVip = false
        // The same session is reused, so fields such as email or reason already set stay in place.
        allLogin(context, loginSession, fragment)
    }

    /**
     * 跳转到各个页面
     *
     * @param page 登录类型
     * @param lastFragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     * @param loginSession 登录流程中的临时消息
     */
    @JvmStatic
    fun startPage(context: Context, page: Int, lastFragment: Fragment?, loginSession: LoginSession) {
        // The UI mode decides between showing the page as a fragment and starting a full-screen
        // activity per page.
        val ui = loginSession.ui
        // 统计登录方式
        if (loginSession.firstEnterLogin) {
            // Counted only while the session is on its first entry; the scene follows the UI mode.
            AccountStatisApi.requestStatisticPage(
                "C0A0L1",
                page,
                if (ui == UI.HALF_SCREEN) SceneType.HALF_SCREEN else SceneType.FULL_SCREEN
            )
        }

        if (ui == UI.HALF_SCREEN) {
            // Already inside the half-screen activity, the page opens as a new fragment after
            // lastFragment. Otherwise the half-screen activity is started at that page.
            if (context is AccountSdkLoginScreenActivity) {
                context.openNewLoginFragment(page, lastFragment, loginSession)
            } else {
                AccountSdkLoginScreenActivity.start(context, loginSession, page)
            }
            return
        }

        // Full-screen mode maps only 14, 4, 3, 2 and 0 to activities; any other page number starts
        // nothing.
        when(page) {
            14 -> AccountSdkLoginRecentActivity.start(context, loginSession)
            4 -> AccountSdkLoginSmsActivity.start(context, loginSession)
            3 -> AccountSdkLoginActivity.start(context, loginSession)
            2 -> AccountSdkPlatformLoginActivity.start(context, loginSession)
            0 -> AccountSdkLoginSsoActivity.start(context, loginSession)
        }
    }


    /**
     * 跳转到邮箱登录页
     *
     * 优先使用在 AccountLocalConfig 设置的邮箱登录类型，
     * 仅当未设置时，会使用 {@link AccountSdkConfig#isPasswordEmailLoginType()} 中的值作为邮箱登录类型
     */
    fun emailLogin(context: Context, loginSession: LoginSession) {
        // A local config with an emailLoginType overrides the stored flag.
        val config = MTAccount.getAccountLocalConfig()
        if (config?.emailLoginType != null) {
            // Type 2 opens the email code page; any other non-null type opens the email password
            // page.
            if (config.emailLoginType == 2) {
                AccountSdkLoginEmailCodeActivity.startActivity(context, loginSession)
            } else {
                AccountSdkLoginEmailActivity.start(context, loginSession)
            }
        } else {
            // No local type set: the stored password-email flag chooses between the password and
            // code pages.
            if (AccountSdkConfig.isPasswordEmailLoginType()) {
                AccountSdkLoginEmailActivity.start(context, loginSession)
            } else {
                AccountSdkLoginEmailCodeActivity.startActivity(context, loginSession)
            }
        }
    }

    /**
     * 快速登录过渡动画结束后的手机登录跳转（快速登录过渡动画结束后不管有没有一键登录都要进行该流程分支）
     *
     *
     * 跳转到一键登录页面或者跳转到短信登录界面
     *
     */
    fun phoneLoginAfterAnimation(context: Context, loginSession: LoginSession) {
        val quickLoginPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        // Decides only on the one-key phone being present, with no history matching and no
        // fragment.
        if (!TextUtils.isEmpty(quickLoginPhone)) {
            quickLogin(context, loginSession, null)
        } else {
            smsLogin(context, loginSession, null)
        }
    }

    fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean? = null
    ) {
        // Public entry that always prefers SMS over the platform page when the one-key phone does
        // not match.
        phoneLoginWithHistory(context, loginSession, fragment, accountSdkUserHistoryBean, true)
    }

    /**
     *
     * 跳转到手机号密码登录页面
     */
    fun phonePasswordLogin(context: Context, loginSession: LoginSession) {
        // Always a full-screen activity, whatever the session's UI mode.
        AccountSdkLoginPhoneActivity.start(context, loginSession)
    }

    /**
     * 跳转到更多登录方式页面
     *
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    fun platformLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // Keeps a reason set earlier by getPlatformLoginReason and only fills in "6" when none is
        // set.
        if (loginSession.reason.isNullOrEmpty()) {
            loginSession.reason = "6"
        }
        startPage(context, 2, fragment, loginSession)
    }

    /**
     *
     * 跳转到手机登录页面
     *
     * 一键登录手机号匹配时跳转到一键登录页面；否则 smsFirst 为 true 时跳转到短信登录页面，
     * 为 false 时跳转到更多登录方式页面
     *
     * @param context 上下文 context
     * @param fragment 当传 context 为 {@link AccountSdkLoginScreenActivity} 的时候，需要传入跳转的 fragment
     */
    private fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean?,
        smsFirst: Boolean
    ) {
        // phoneExtra supplied by the caller takes priority over history when picking the phone to
        // match.
        val phoneExtra = loginSession.phoneExtra
        var realPhone: String? = null
        val quickLoginPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(
            context
        )
        // Without a one-key phone no match is attempted, and the method goes straight to the
        // fallback below.
        if (!TextUtils.isEmpty(quickLoginPhone)) {
            // The phone compared with the one-key phone comes from phoneExtra first, then the
            // history phone, then the one-key phone itself. With neither of the first two, the
            // one-key phone is compared with itself, plus currentPhone.
            realPhone = if (phoneExtra != null && !phoneExtra.phoneNumber
                    .isNullOrEmpty()
            ) {
                phoneExtra.phoneNumber
            } else if (accountSdkUserHistoryBean != null && !accountSdkUserHistoryBean.phone
                    .isNullOrEmpty()
            ) {
                accountSdkUserHistoryBean.phone
            } else {
                quickLoginPhone
            }
            // When checkPhoneNum accepts, the one-key page opens with quickPhone set and nothing
            // else runs.
            if (AccountSdkLoginQuickUtil.checkPhoneNum(quickLoginPhone, realPhone, loginSession.currentPhone)) {
                loginSession.quickPhone = quickLoginPhone
                quickLogin(context, loginSession, fragment)
                return
            }
        }

        if (smsFirst) {
            // The animation runs only when no one-key phone exists. A one-key phone that did not
            // match goes straight to SMS.
            if (loginSession.useSloganAnimation && TextUtils.isEmpty(quickLoginPhone) && !ignoreAnimation) {
                AccountSdkLoginAnimationActivity.start(
                    context,
                    loginSession
                )
            } else {
                smsLogin(context, loginSession, fragment)
            }
        }
        else {
            // smsFirst false: the platform page opens, with a reason derived from the given
            // history (absent history counts as no device password and not third-party).
            val platformFirst = AccountSdkConfig.isPlatformFirst()
            val hasHistory = accountSdkUserHistoryBean != null
            val hasDevicePassword = !accountSdkUserHistoryBean?.devicePassword.isNullOrEmpty()
            val isThirdLogin = AccountSdkPlatform.isThirdLogin(accountSdkUserHistoryBean?.platform, MTAccount.getH5AccountConfigs())
            getPlatformLoginReason(loginSession, platformFirst, hasHistory, hasDevicePassword, isThirdLogin)
            platformLogin(context, loginSession, fragment)
        }

    }
}
