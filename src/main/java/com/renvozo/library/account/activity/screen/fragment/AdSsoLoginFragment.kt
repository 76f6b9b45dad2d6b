/*
 * Shows a half-screen login page that comes from an ad session, in one of two modes chosen by the
 * "page" argument: quick login with an SSO account from AccountSdkLoginSsoUtil (page 0), or login
 * with the stored history user (any other value). onViewCreated reads the arguments and takes the
 * AdLoginSession from the activity-scoped AdLoginSessionViewModel. It then styles the ad image and
 * buttons from that session, fills in the avatar and name, and wires up the buttons. Logging in
 * first passes through the rule view model's agreement prompt and then goes to the recent-login
 * view model, while the switch button hands off to AccountSdkLoginRouter.adLogin with the current
 * page. The back key, close, login and switch actions report an analytics event and a statistics
 * request keyed by the mode, and back, close and missing SSO or history data end the hosting
 * activity.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil

/**
 * Implements OnKeyDownHandler so the host can pass key presses here; loginViewModel has the type
 * returned by getLoginViewModelClass.
 */
class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(),
    OnKeyDownHandler {

    companion object {

        /**
         * Selects SSO mode; every other page value, except -1, selects history mode.
         */
        private const val PAGE_SSO = 0

        /**
         * Stores both values in the fragment arguments, which the fragment framework restores on
         * recreation; "page" picks the mode and "first_page" is only reported in the access-page
         * event.
         */
        @JvmStatic
        fun newFragment(page: Int, firstPage: Boolean) = AdSsoLoginFragment().apply {
            arguments = Bundle().apply {
                putInt("page", page)
                putBoolean("first_page", firstPage)
            }
        }
    }

    /**
     * Stays -1 until onViewCreated reads the arguments, so pageTag returns -1 before that.
     */
    private var page = -1

    /**
     * Assigned in onViewCreated from the activity-scoped view model, so fragments of the same
     * activity share one session object.
     */
    private lateinit var adLoginSession: AdLoginSession

    /**
     * The initializer reads adLoginSession, so the first access must come after onViewCreated
     * assigns it; in onViewCreated the first access is the init call that follows the assignment.
     * When an agreement name is set, a single policy entry is built from the name, the URL and the
     * name again.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this)[AccountSdkRuleViewModel::class.java].apply {
            adLoginSession.agreementName.takeIf { !it.isNullOrEmpty() }?.let {
                val accountPolicyBean = AccountPolicyBean(
                    adLoginSession.agreementName,
                    adLoginSession.agreementUrl,
                    adLoginSession.agreementName
                )
                accountPolicyList = listOf(accountPolicyBean)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's result is ignored; this fragment always inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)
    }

    /**
     * Consumes only the back key by returning true, so the host does not handle it again. The
     * click is logged under the SSO or HISTORY screen with the current agreement state, and then
     * onBack sends statistics and finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page == PAGE_SSO) {
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.SSO,
                    elementName = "key_back",
                    isAgree = accountSdkRuleViewModel.isAgreed()
                )
            } else {
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.HISTORY,
                    elementName = "key_back",
                    isAgree = accountSdkRuleViewModel.isAgreed()
                )
            }
            onBack()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val closeBtn = view.findViewById<ImageView>(R.id.btn_close)
        val loginBtn = view.findViewById<TextView>(R.id.btn_login)
        val switchBtn = view.findViewById<TextView>(R.id.btn_switch)
        // Close behaves like back: onBack sends statistics and finishes first, and the analytics
        // click event follows.
        closeBtn.setOnClickListener {
            onBack()
            if (page == PAGE_SSO) {
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.SSO,
                    elementName = "close",
                    isAgree = accountSdkRuleViewModel.isAgreed()
                )
            } else {
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.HISTORY,
                    elementName = "close",
                    isAgree = accountSdkRuleViewModel.isAgreed()
                )
            }
        }
        // Bundle.getInt returns 0 for an absent key, so only null arguments leave -1; arguments
        // without "page" therefore open the SSO mode.
        page = arguments?.getInt("page") ?: -1
        if (page == -1) {
            finishActivity()
            return
        }

        // The session must already be stored in the activity's AdLoginSessionViewModel; a null
        // session throws here.
        adLoginSession =
            ViewModelProvider(requireActivity())[AdLoginSessionViewModel::class.java].adLoginSession!!
        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN

        if (page == PAGE_SSO) {
            // The second argument differs by mode, 0 for SSO and 1 for history, and this call is
            // the first use of the lazy rule view model.
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 0)
            loginViewModel.screenName = ScreenName.SSO
        } else {
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 1)
            loginViewModel.screenName = ScreenName.HISTORY
        }

        // Loads the image as a bitmap into a custom target so the view height can be set from the
        // image size; a failed load finishes the activity, so the page is not left showing without
        // its ad.
        Glide.with(this)
            .asBitmap()
            .load(adLoginSession.adUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    adBitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val layoutParams = adImageView.layoutParams
                    val width = layoutParams.width
                    // Only a fixed positive width is scaled, because MATCH_PARENT and WRAP_CONTENT
                    // are negative. Adding 0f makes the division use floats. For example, width
                    // 600 with a 1200x400 bitmap gives 600*400/1200f = 200.
                    if (width > 0) {
                        // keep the bitmap's aspect ratio for the fixed width
                        layoutParams.height = (width * adBitmap.height / (0f + adBitmap.width)).toInt()
                        adImageView.layoutParams = layoutParams
                    }
                    adImageView.setImageBitmap(adBitmap)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishActivity()
                }

                // Left empty, so the view keeps the last bitmap when Glide clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

        // A colour of 0 keeps the layout's colour, so a fully transparent colour can't be applied
        // this way.
        if (adLoginSession.btnTextColor != 0) {
            loginBtn.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.otherBtnTextColor != 0) {
            switchBtn.setTextColor(adLoginSession.otherBtnTextColor)
        }
        // An empty title keeps the layout's default button text.
        if (adLoginSession.btnTitle.isNotEmpty()) {
            loginBtn.text = adLoginSession.btnTitle
        }
        adLoginSession.btnBackgroundDrawable?.let {
            loginBtn.background = it
        }

        // The close button keeps its layout icon unless the session gives a non-empty icon source.
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this)
                .load(adLoginSession.closeIcon)
                .into(closeBtn)
        }
        // The content and the access-page event follow the mode; firstPage is null only when there
        // are no arguments.
        if (page == PAGE_SSO) {
            initSsoContent(view)
            AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.AD_HALF_SCREEN,
                    ScreenName.SSO
                ).agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .firstPage(arguments?.getBoolean("first_page"))
            )
        } else {
            initHistoryContent(view)
            AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.AD_HALF_SCREEN,
                    ScreenName.HISTORY
                ).agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .firstPage(arguments?.getBoolean("first_page"))
            )
        }
        // Data is read again at click time: SSO mode finishes when the SSO data is gone, and
        // history mode logs the click but starts nothing when no stored user exists.
        loginBtn.setOnClickListener {
            if (page == PAGE_SSO) {
                val ssoLoginData = AccountSdkLoginSsoUtil.getSsoLoginData()
                if (ssoLoginData == null) {
                    finishActivity()
                    return@setOnClickListener
                }
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.SSO,
                    elementName = "login",
                    isAgree = accountSdkRuleViewModel.isAgreed(),
                    loginApp = ssoLoginData.app_name
                )
                // Statistics go out before the agreement prompt, so they are sent even if the user
                // never agrees.
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.AD_HALF_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S1"
                )
                // Hands off to the agreement check; the login itself runs only in the block that
                // showAgreeTip calls.
                startSsoLogin(ssoLoginData)
            } else {
                AccountAnalytics.userClickInADLoginScreen(
                    screenName = ScreenName.HISTORY,
                    elementName = "login",
                    isAgree = accountSdkRuleViewModel.isAgreed()
                )
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.AD_HALF_SCREEN,
                    "6",
                    "2",
                    "C6A2L1S1"
                )
                val history = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
                    ?: return@setOnClickListener
                startHistoryLogin(history)
            }
        }
        // Switching reports the click and then routes to another ad login screen with the same
        // session.
        switchBtn.setOnClickListener {
            loginOther()
        }

        //bind AccountAgreeRuleFragment
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Fills the avatar and name views with the stored history user and sends the statistics for
     * showing the page; without a stored user the activity finishes.
     */
    private fun initHistoryContent(view: View) {
        val historyView = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val historyNameView = view.findViewById<TextView>(R.id.tv_login_history_name)
        val userHistoryBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
        if (userHistoryBean == null) {
            finishActivity()
            return
        }
        // The avatar is loaded through the blur helper rather than set directly.
        AccountSdkImageLoadUtils.loadAvatarWithBlur(historyView, userHistoryBean.avatar)
        // The nickname goes through getEncodeNickName before it is shown, not as stored.
        historyNameView.text =
            AccountSdkAppUtils.getEncodeNickName(userHistoryBean.screen_name)
        AccountStatisApi.requestStatics(
            activity,
            SceneType.AD_HALF_SCREEN,
            "6",
            "1",
            "C6A1L1"
        )
    }

    /**
     * Uses the same avatar and name views as history mode, so one layout serves both modes;
     * without SSO data the activity finishes.
     */
    private fun initSsoContent(view: View) {
        val iconIv = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val nameTv = view.findViewById<TextView>(R.id.tv_login_history_name)
        val ssoLoginData = AccountSdkLoginSsoUtil.getSsoLoginData()
        if (ssoLoginData == null) {
            finishActivity()
            return
        }
        AccountSdkImageLoadUtils.loadAvatarWithBlur(iconIv, ssoLoginData.icon)
        nameTv.text = AccountSdkAppUtils.getEncodeNickName(ssoLoginData.screen_name)
        AccountStatisApi.requestStatics(
            activity,
            SceneType.AD_HALF_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )
    }

    /**
     * Tells the base class which login view model to create.
     */
    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    /**
     * Logs the click under the current mode, sends matching statistics, then routes through
     * adLogin with the same session and page; activity!! throws if the fragment is detached.
     */
    private fun loginOther() {
        if (page == PAGE_SSO) {
            AccountAnalytics.userClickInADLoginScreen(
                screenName = ScreenName.SSO,
                elementName = "login_other",
                isAgree = accountSdkRuleViewModel.isAgreed()
            )
            AccountStatisApi.requestStatics(
                activity,
                SceneType.AD_HALF_SCREEN,
                "5",
                "2",
                "C5A2L1S2"
            )
        } else {
            AccountAnalytics.userClickInADLoginScreen(
                screenName = ScreenName.HISTORY,
                elementName = "login_other",
                isAgree = accountSdkRuleViewModel.isAgreed()
            )
            AccountStatisApi.requestStatics(
                activity,
                SceneType.AD_HALF_SCREEN,
                "6",
                "2",
                "C6A2L1S2"
            )
        }
        AccountSdkLoginRouter.adLogin(
            activity!!,
            adLoginSession,
            page
        )
    }

    /**
     * Shared by the back key and the close button: it sends the mode's statistics and then
     * finishes the activity.
     */
    private fun onBack() {
        if (page == PAGE_SSO) {
            AccountStatisApi.requestStatics(
                activity,
                SceneType.AD_HALF_SCREEN,
                "5",
                "2",
                "C5A2L1S3"
            )
        } else {
            AccountStatisApi.requestStatics(
                activity,
                SceneType.AD_HALF_SCREEN,
                "6",
                "2",
                "C6A2L1S6"
            )
        }
        finishActivity()
    }

    /**
     * Runs only when hosted by a BaseAccountSdkActivity, otherwise it does nothing.
     * Device-password login starts after the agreement prompt passes, and its completion block
     * routes to adLogin with the current page.
     */
    private fun startHistoryLogin(historyBean: AccountSdkUserHistoryBean) {
        val activity = activity as? BaseAccountSdkActivity ?: return
        accountSdkRuleViewModel.showAgreeTip(activity) {
            loginViewModel.loginByDevicePassword(activity, historyBean, null) {
                AccountSdkLoginRouter.adLogin(
                    activity, adLoginSession,
                    page
                )
            }
        }
    }

    /**
     * Same host requirement as history login; SSO login starts only after the agreement prompt
     * passes, with no follow-up routing here.
     */
    private fun startSsoLogin(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
        val activity = activity as? BaseAccountSdkActivity ?: return
        accountSdkRuleViewModel.showAgreeTip(activity) {
            loginViewModel.loginBySso(activity, ssoLoginData, null, false)
        }
    }

    /**
     * Exposes the current mode value to the host, including -1 before the arguments are read.
     */
    override fun pageTag() = page
}
