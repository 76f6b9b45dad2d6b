/*
 * Shows a half-screen ad login page that offers one-tap carrier login for the device's current
 * mobile operator, with SMS and phone-password login as fallbacks. onViewCreated reads the
 * AdLoginSession shared through the activity-scoped AdLoginSessionViewModel, styles the ad image
 * and buttons from it, resolves the operator and its masked number, and wires the click handlers.
 * The activity is finished if the ad image fails to load or no operator is found. The login button
 * first passes through the rule view model's agreement tip, then requests a token and either runs
 * quickLogin or offers a switch of login method. The back key and close both report statistics and
 * then finish the activity.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter

class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), OnKeyDownHandler {

    companion object {
        /**
         * Argument key for the first-page flag; it is read back in onViewCreated and passed to the
         * access-page analytics.
         */
        private const val PARAM_FUNCTION = "first_page"

        @JvmStatic
        fun newFragment(firstPage: Boolean): AdQuickLoginFragment {
            val fragment = AdQuickLoginFragment()
            val bundle = Bundle()
            bundle.putBoolean(PARAM_FUNCTION, firstPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only in onViewCreated. The lazy rule view model below reads it, so touching
     * accountSdkRuleViewModel before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var adLoginSession: AdLoginSession
    /**
     * Stays null until onViewCreated resolves an operator, so statistics calls made before then
     * receive null.
     */
    private var currentOperator: MobileOperator? = null

    /**
     * Fragment-scoped and built on first use for the AD_HALF_SCREEN scene. When the session
     * carries a non-empty agreement name, the policy list is replaced by a single entry built from
     * that name and the agreement URL.
     */
    private val accountSdkRuleViewModel by lazy {
        val model = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        model.init(SceneType.AD_HALF_SCREEN, 3)
        if (!adLoginSession.agreementName.isNullOrEmpty()) {
            model.accountPolicyList = (
                mutableListOf(
                    AccountPolicyBean(
                        adLoginSession.agreementName,
                        adLoginSession.agreementUrl,
                        adLoginSession.agreementName
                    )
                )
            )
        }
        model
    }

    /**
     * Passed to the quick login view model as the way out to other login methods, both from the
     * switch dialog and from quickLogin.
     */
    private val onDialogItemClick: () -> Unit = {
        loginOther()
    }

    /**
     * Makes the other_platforms row visible and fills it with exactly two entries, SMS and
     * phone-password, through PlatformLoginDelegate.
     */
    private fun initPlatformView(view: View) {
        val otherPlatforms = view.findViewById<LinearLayout>(R.id.other_platforms)
        otherPlatforms.visibility = View.VISIBLE
        val delegate = PlatformLoginDelegate(requireActivity(), this, otherPlatforms, accountSdkRuleViewModel, null)
        val list = ArrayList<AccountSdkPlatform>()
        list.add(AccountSdkPlatform.SMS)
        list.add(AccountSdkPlatform.PHONE_PASSWORD)
        delegate.initData(0, list)
    }

    private fun loginOther() {
        // The event is reported before routing, together with the operator name, which may be
        // null.
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator))
        // Reuses the same ad session for the other login route. The !! requires the fragment to
        // still be attached to an activity.
        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, 3)
    }

    private fun onBack() {
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "1", "C10A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator))
        // Statistics are sent first, so the event is recorded before the activity closes.
        finishActivity()
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The flag stays true while this view exists and is cleared in onDestroyView, so these two
        // assignments must stay paired.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The method returns false for every key, so it never reports a key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logs the key press together with the current agreement state before onBack finishes
            // the activity.
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
            onBack()
        }
        return false
    }

    override fun pageTag(): Int {
        return 10
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)
        // Throws if the activity did not put a session in the shared view model. This line must
        // run before anything uses accountSdkRuleViewModel.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        // The Glide request is tied to this fragment's lifecycle and delivers a Bitmap, so the
        // code can read its size before showing it.
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Without the ad image the page is not shown at all, and the whole activity
                // closes.
                finishActivity()
            }

            override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                // Keep the image's aspect ratio when the view has a fixed width
                val layoutParams = adImage.layoutParams
                val width = layoutParams.width
                if (width > 0) {
                    // For example, a 600-pixel-wide view and a 1200x800 bitmap give 800*600/1200.0
                    // = 400 as the height. A non-positive width (match or wrap) leaves the height
                    // alone.
                    layoutParams.height = (adBitmap.height * width / (adBitmap.width + 0.0f)).toInt()
                    adImage.layoutParams = layoutParams
                }
                adImage.setImageBitmap(adBitmap)
            }
        })
        // A colour of 0 is treated as unset, and the layout's own colour is kept.
        if (adLoginSession.btnTextColor != 0) {
            btnLogin.setTextColor(adLoginSession.btnTextColor)
        }
        // An empty title or an empty close icon keeps the default from the layout.
        if (adLoginSession.btnTitle.length > 0) {
            btnLogin.text = adLoginSession.btnTitle
        }
        val btnBackgroundDrawable: GradientDrawable? = adLoginSession.btnBackgroundDrawable
        if (btnBackgroundDrawable != null) {
            btnLogin.background = btnBackgroundDrawable
        }
        if (adLoginSession.closeIcon.length > 0) {
            Glide.with(this).load(adLoginSession.closeIcon).into(btnClose)
        }
        val mobileOperator = MobileOperatorUtil.getMobileOperator(activity)
        // The return comes before any listener is attached, so a finishing page has no active
        // buttons.
        if (mobileOperator == null) {
            finishActivity()
            return
        }
        currentOperator = mobileOperator
        // The masked number comes from the quick-login instance for the resolved operator.
        val securityPhone = QuickLoginFactory.get(mobileOperator).securityPhone
        view.findViewById<TextView>(R.id.tv_login_quick_number).text = securityPhone
        btnClose.setOnClickListener {
            onBack()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "close", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }
        btnLogin.setOnClickListener {
            // A null activity ends the click quietly. A non-null host that is not a
            // BaseAccountSdkActivity would make this cast throw.
            val activity = activity as BaseAccountSdkActivity? ?: return@setOnClickListener
            // The token request sits inside the block given to showAgreeTip, so it runs only when
            // that view model invokes the block.
            accountSdkRuleViewModel.showAgreeTip(activity) {
                AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S1", MobileOperator.getStaticsOperatorName(currentOperator))
                // Observing with viewLifecycleOwner drops results that arrive after the view is
                // destroyed. A null token offers the method-switch dialog, and any other token
                // goes on to quickLogin.
                loginViewModel.getToken(activity, currentOperator!!, "activity_pop_up").observe(viewLifecycleOwner) { token: BaseToken? ->
                    if (token == null) {
                        loginViewModel.showSwitchLoginMethod(activity, onDialogItemClick)
                    } else {
                        loginViewModel.quickLogin(activity, currentOperator!!, token, null, false, onDialogItemClick)
                    }
                }
            }
            // Logged on every click, whether or not the agreement block runs.
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "login", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }
        view.findViewById<View>(R.id.btn_switch).setOnClickListener {
            loginOther()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "phone", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }
        val accessPage = AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.QUICK)
            .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            .agreePolicy(accountSdkRuleViewModel.isAgreed())
        // firstPage receives null when the fragment was created without arguments.
        AccountAnalytics.accessPage(accessPage.firstPage(arguments?.getBoolean(PARAM_FUNCTION)))
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "1", "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator))
        // Sets the operator before the agreement fragment is attached, since that fragment shares
        // this view model's state.
        accountSdkRuleViewModel.currentOperator = currentOperator
        // commitAllowingStateLoss avoids an exception if the state has already been saved, at the
        // cost of possibly losing this transaction.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
        // Runs last, after the rule view model has its operator, because the delegate is given
        // that view model.
        initPlatformView(view)
    }
}
