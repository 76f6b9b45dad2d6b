/*
 * Shows a single-sign-on login screen built from cached SSO account data, and finishes at once if
 * AccountSdkLoginSsoUtil has none. initView lays out the content according to screen height, loads
 * the avatar and an optional VIP badge, colours the app name inside the subtitle, wires the back,
 * login and switch controls, reports page access and adds the agreement fragment. A login tap
 * hands loginBySso to accountSdkRuleViewModel.showAgreeTip as its callback, while a switch tap
 * passes the session to AccountSdkLoginRouter. ssoLoginData is assigned in initView and read in
 * onClick, so click handling depends on initView having got past the null check.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBinding
import com.renvozo.library.account.util.AccountBindingAdapter
import com.renvozo.library.account.util.AccountNicknameUtil
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import app.AppContextHolder
import dimen.DimenConverter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AccountSdkLoginSsoActivity :
    BaseAccountLoginActivity<AccountsdkLoginSsoActivityBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener {

    /**
     * Assigned only once the SSO data is found; the click listeners that read it are wired after
     * that assignment, so onClick never sees it unset.
     */
    private lateinit var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sso_activity
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun initView(loginSession: LoginSession) {
        loginViewModel.screenName = ScreenName.SSO
        // With no cached data, finish() is returned (it yields Unit) and the rest of initView is
        // skipped, so no listeners or fragment are set up.
        val ssoLoginData = AccountSdkLoginSsoUtil.getSsoLoginData()
            ?: return finish()
        this.ssoLoginData = ssoLoginData
        // Short screens anchor the content above the agreement area instead of using fixed top margins
        if (resources.displayMetrics.heightPixels / resources.displayMetrics.density < 700f) {
            AccountBindingAdapter.setConstraintBottomToTopOf(dataBinding.llyContent, dataBinding.fragmentAgreeRuleContent.id)
            AccountBindingAdapter.setConstraintBottomToTopOf(dataBinding.tvSubTitle, dataBinding.llyContent.id)
        } else {
            // Tall screens use fixed margins instead: 64 dp above the subtitle, and 51 dp above
            // the content, which is chained below the subtitle.
            AccountBindingAdapter.setMarginTop(
                dataBinding.tvSubTitle,
                DimenConverter.dpToPx(
                    AppContextHolder.context,
                    64f
                )
            )
            AccountBindingAdapter.setMarginTop(dataBinding.llyContent, DimenConverter.dpToPx(AppContextHolder.context, 51f))
            AccountBindingAdapter.setConstraintTopToBottomOf(dataBinding.llyContent, dataBinding.tvSubTitle.id)
        }

        AccountSdkImageLoadUtils.loadAvatarWithBlur(dataBinding.ivLoginPic, ssoLoginData.icon)

        // The plain name is set first, so it shows when there is no VIP icon and while the badge
        // is still loading.
        dataBinding.tvLoginName.text = ssoLoginData.screen_name
        val vipIcon = ssoLoginData.vip?.vipIcon

        if (!vipIcon.isNullOrEmpty()) {
            // The badge is requested at the height of the 16 dp dimension.
            val size = resources
                .getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
            AccountSdkImageLoadUtils.loadVipIcon(
                this,
                vipIcon,
                object : CustomTarget<Bitmap>(Int.MIN_VALUE, size) {
                    // When the bitmap arrives, the name text is replaced by the nickname that
                    // AccountNicknameUtil builds from the name and the badge drawable.
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        val vipDrawable = BitmapDrawable(resources, bitmap)
                        dataBinding.tvLoginName.text = AccountNicknameUtil.getNickName(
                            ssoLoginData.screen_name,
                            vipDrawable
                        )
                    }

                    // Clearing leaves the name text as it was last set.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        val appName = ssoLoginData.app_name
        if (!TextUtils.isEmpty(appName)) {
            // Resolves the hyperlink colour from the theme attribute, with the color3F66FF
            // resource as the fallback argument.
            val color = getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink, getColor(
                    R.color.color3F66FF
                )
            )
            var appNameSpan = "<font color=\"#4085FA\">$appName</font>"
            // A non-zero colour replaces the fixed span colour; masking with 0xFFFFFF drops alpha
            // before formatting six hex digits, so 0xFF3F66FF becomes "#3F66FF".
            if (color != 0) {
                appNameSpan =
                    "<font color=\"${String.format("#%06X", 0xFFFFFF and color)}\">$appName</font>"
            }
            // The span is substituted into the string resource and Html.fromHtml turns the font
            // tag into styled text; with an empty app name the subtitle is left untouched.
            dataBinding.tvSubTitle.text =
                Html.fromHtml(
                    resources.getString(
                        R.string.accountsdk_login_sso_msg_tip,
                        appNameSpan
                    )
                )
        }
        // The top-bar back button reports the click, including the current agreement state, before
        // closing the screen.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener { view ->
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "back",
                accountSdkRuleViewModel.isAgreed()
            )
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "5", "2",
                "C5A2L1S3"
            )
            finish()
        }
        // Both controls share this activity's onClick, which tells them apart by view id.
        dataBinding.btnLoginSso.setOnClickListener(this)
        dataBinding.tvLoginSwitch.setOnClickListener(this)
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "5", "1",
            "C5A1L1"
        )
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed()
            )
        )


        // allowStateLoss lets the commit go ahead without throwing even if the activity state has
        // already been saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            add(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
        }
    }

    override fun onBackPressed() {
        // The reports run after super.onBackPressed(), so they are sent even though the activity
        // is already closing.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.SSO,
            "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "5", "2",
            "C5A2L1S3"
        )
    }

    override fun onClick(view: View) {
        val id = view.id
        // The login call is only a callback passed to showAgreeTip, so whether and when it runs is
        // decided by the rule view model.
        if (id == R.id.btn_login_sso) {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "login",
                accountSdkRuleViewModel.isAgreed(),
                null,
                null,
                ssoLoginData.app_name
            )
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "5", "2",
                "C5A2L1S1"
            )
            accountSdkRuleViewModel.showAgreeTip(this) {
                loginViewModel.loginBySso(
                    this@AccountSdkLoginSsoActivity,
                    ssoLoginData,
                    null,
                    false
                )
            }
        } else if (id == R.id.tv_login_switch) {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "login_other",
                accountSdkRuleViewModel.isAgreed()
            )
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "5", "2",
                "C5A2L1S2"
            )
            // Passes the session held by the base class on to the router so the next login screen
            // receives it.
            AccountSdkLoginRouter.ssoSwitchLogin(this, null, loginSession)
        }
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun pageTag(): Int {
        return 0
    }

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg

    companion object {
        /**
         * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the
         * nullable session is stored under the "login_session" extra either way.
         */
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession?) {
            val intent = Intent(context, AccountSdkLoginSsoActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("login_session", loginSession)
            context.startActivity(intent)
        }
    }
}
