/*
 * Provides the shared base for cloud-disk login screens. It reads a CloudDiskLoginSession from the
 * launching intent, finishes if none is present and otherwise hands it to the subclass's initView.
 * It lazily builds the agreement-rule view model and the analytics page from that session, so
 * neither may be read before onCreate assigns it. OAuth subclasses observe a global cloud-disk
 * event stream while alive and close when another activity raises an event. The base also forces
 * Chinese resources, restores a keyboard it closed on pause, and fills the common header with a
 * background, icon, title and linked HTML subtitle.
 */
package com.renvozo.library.account.activity.clouddisk

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.CommonCloudDiskBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkNetUtils
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan
import java.util.Locale

abstract class BaseCloudDiskLoginActivity<VM : BaseLoginRegisterViewModel> :
        AccountSdkLoginBaseActivity<VM>(), AccountSdkCaptchaUtil.OnKeyboardCallback {

    /**
     * Holds the result of forceCloseKeyboard from onPause; onResume reopens the keyboard only when
     * it is true and then clears it.
     */
    private var mShowKeyboard: Boolean = false

    override fun isForceLightTheme(): Boolean {
        return true
    }

    open fun isOauth(): Boolean {
        return false
    }

    /**
     * It is lazy because it calls pageTag() and reads loginSession, and reading it before onCreate
     * assigns that lateinit throws UninitializedPropertyAccessException.
     */
    val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy { createRuleViewModel() }
    /**
     * Building the page reads the rule view model's screenName, so the first access here also
     * creates the rule view model.
     */
    val accessPage: AccountAccessPage by lazy { createAccessPage() }

    private fun createAccessPage(): AccountAccessPage {
        return AccountAccessPage(
            SceneType.FULL_SCREEN,
            accountSdkRuleViewModel.screenName
        )
            .firstPage(loginSession.firstPage)

    }

    private fun createRuleViewModel(): AccountSdkRuleViewModel {
        // The provider is scoped to this activity, but init and the policy list are applied again
        // whenever this lazy value is first read in a new activity instance.
        val viewModel = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        viewModel.init(SceneType.FULL_SCREEN, pageTag())
        viewModel.accountPolicyList = loginSession.policyList
        viewModel.zhMode = true
        return viewModel
    }

    /**
     * Any event whose activity is not this one finishes this screen, so when one observing
     * cloud-disk page raises an event, the other observing pages close and the sender stays.
     */
    val listener = object : AccountEventListener() {
        override fun cloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
            super.cloudDiskEvent(cloudDiskEvent)
            if (cloudDiskEvent.getActivity() != this@BaseCloudDiskLoginActivity) {
                finish()
            }
        }
    }

    lateinit var loginSession: CloudDiskLoginSession

    fun isSmallScreen(): Boolean {
        // Dividing pixels by density gives the height in dp: 1920 px at density 3.0 is 640 dp,
        // below 720, so the screen counts as small.
        return resources.displayMetrics.heightPixels / resources.displayMetrics.density < 720
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isOauth()) {
            // observeForever has no lifecycle owner, so onDestroy must remove the listener or the
            // LiveData keeps referencing this activity.
            MTAccount.getCloudDiskLiveData().observeForever(listener)
        }
        val pLoginSession =
            intent?.getParcelableExtra<CloudDiskLoginSession>("login_session")
        // Without a session nothing can be set up, and returning right after finish keeps initView
        // and the lazy properties from reading the unset loginSession.
        if (pLoginSession == null) {
            finish()
            return
        }
        loginSession = pLoginSession
        initView(pLoginSession)
    }

    abstract fun initView(loginSession: CloudDiskLoginSession)

    override fun onDestroy() {
        super.onDestroy()
        if (isOauth()) {
            MTAccount.getCloudDiskLiveData().removeObserver(listener)
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }

    // Cloud disk pages always use Chinese resources, whatever the system language is.
    override fun getResources(): Resources {
        val resources = super.getResources()
        val appLocale = resources.configuration.locale
        // The configuration is rewritten only when the current language differs, so calls after
        // the first switch leave the resources untouched.
        if (appLocale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            resources.updateConfiguration(
                AccountSdkContextWrapper.getConfiguration(resources, locale),
                resources.displayMetrics
            )
        }
        return resources
    }

    /**
     * It is built fresh on every read from the ZHCN language and country codes.
     */
    private val locale: Locale
        get() = AccountLanauageUtil.AccountLanuage.ZHCN.run {
            Locale(lanCode, countryCode)
        }

    override fun hideKeyboard() {
        val editText = currentFocus
        // It only closes the keyboard when an EditText has focus and no earlier close is pending,
        // so a second pause cannot overwrite a stored true.
        if (editText is EditText && !mShowKeyboard) {
            mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, editText)
        }
    }

    override fun showKeyboard() {
        val editText = currentFocus
        if (editText is EditText && mShowKeyboard) {
            // The reopen is posted 100 ms later on the field itself. The flag is cleared either
            // way, so a stored close is forgotten if focus has left an EditText.
            editText.postDelayed({ openKeyboardFor(editText) }, 100)
        }
        mShowKeyboard = false
    }

    private fun openKeyboardFor(editText: EditText) {
        AccountSdkKeyboardManager.forceOpenKeyboard(this, editText)
    }

    fun initCommonView(
        dataBinding: CommonCloudDiskBinding,
        ivSloganBg: ImageView,
        loginSession: CloudDiskLoginSession,
        currentMobileOperator: MobileOperator? = null
    ) {
        dataBinding.smallScreen = isSmallScreen()
        // A non-null operator switches the binding into quick-login mode; the default null, which
        // the SMS screen relies on, leaves it off.
        dataBinding.quicklogin = currentMobileOperator != null
        val backgroundImage = AccountSdkConfig.getBackgroundImage()
        // An empty or null configured image falls back to the bundled background, which is also
        // the loader's placeholder.
        if (TextUtils.isEmpty(backgroundImage)) {
            ivSloganBg.setImageResource(R.drawable.account_login_bg)
        } else {
            AccountSdkImageLoadUtils.loadBitmap(ivSloganBg, backgroundImage, R.drawable.account_login_bg)
        }
        dataBinding.accountSdkNewTopBar.removeTint()
        dataBinding.accountSdkNewTopBar.setLeftImageResource(R.drawable.ic_account_cloud_disk_back)
        val appIconResId = AccountSdkUiManager.getAppIconResId()
        // Zero means no icon resource is configured, so the launcher icon from the app's
        // ApplicationInfo is used.
        if (appIconResId != 0) {
            dataBinding.ivAppIcon.setImageResource(appIconResId)
        } else {
            dataBinding.ivAppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
        }
        dataBinding.tvTitle.text = loginSession.title
        // The subtitle is parsed as HTML, and each URLSpan in it is replaced by an
        // AccountSdkClickableBaseSpan over the same start and end. The links then take the grey
        // colour and open through ClickableBaseSpanClickListener.
        val subTitle = Html.fromHtml(loginSession.subTitle, Html.FROM_HTML_MODE_COMPACT)
        val inflateText = SpannableString(subTitle)
        subTitle.getSpans(0, subTitle.length, URLSpan::class.java)?.forEach { span ->
            val start = subTitle.getSpanStart(span)
            val end = subTitle.getSpanEnd(span)
            val functionUrl = span.url
            val listener = ClickableBaseSpanClickListener(this@BaseCloudDiskLoginActivity, functionUrl)
            val clickableSpan = AccountSdkClickableBaseSpan(
                getColor(R.color.colorA3A3A3),
                true, listener
            )
            // The SpannableString copy keeps the parsed spans, so the URLSpan is removed first and
            // only the new span covers that range.
            inflateText.removeSpan(span)
            inflateText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        dataBinding.tvSubTitle.text = inflateText.also {
            // A highlight colour of 0 hides the tap highlight, and LinkMovementMethod is what
            // routes taps to the clickable spans.
            dataBinding.tvSubTitle.highlightColor = 0
            dataBinding.tvSubTitle.movementMethod = LinkMovementMethod.getInstance()
        }
        // activityContent is shown only for CMCC; for any other operator tvActivity keeps the text
        // the layout gives it.
        if (currentMobileOperator == MobileOperator.CMCC) {
            dataBinding.tvActivity.text = loginSession.activityContent
        }
    }

    class ClickableBaseSpanClickListener(activity: Activity, private val functionUrl: String) : AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {
        override fun onClick(widget: View?, span: AccountSdkClickableBaseSpan) {
            // The weakly held activity is null once it has been collected, and the click is then
            // ignored.
            val baseAccountSdkActivity = activity as BaseCloudDiskLoginActivity<*>? ?: return
            // The URL opens only when the network is available; otherwise a toast is shown
            // instead.
            if (AccountSdkNetUtils.canNetworking(baseAccountSdkActivity)) {
                AccountSdkTipsUtil.openUrlPortrait(baseAccountSdkActivity, functionUrl)
            } else {
                baseAccountSdkActivity.showToast("网络信号找不到了")
            }
        }
    }
}
