/*
 * Full-screen screen that binds a phone number through the carrier quick-login token for the
 * operator detected on the device. onCreate resolves the operator, initialises the bind view
 * model, sends page statistics and builds the views. The bind button then fetches a token, and
 * tokenFetched either binds or counts the failure. Every back path, whether the system back, the
 * top-bar buttons or the skip button, ends in onBack, and what onBack does depends on the view
 * model's bindUIMode. The static quickLoginOrBindShowing flag is raised while this activity exists
 * and cleared in onDestroy.
 */
package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    /**
     * Counts null tokens over the activity's lifetime; with MAX_PREPARE_TOKEN_COUNT at 2, the
     * first two failures show a toast and the third and later failures show the dialog.
     */
    private var prepareTokenFailCount = 0

    private val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    private lateinit var mobileOperator: MobileOperator

    /**
     * The else branch calls the base class's onBackPressed, not this class's override, so it
     * closes the page without recursing and without sending the back statistics a second time.
     */
    private fun onBack() {
        when (viewModel.bindUIMode) {
            BindUIMode.CANCEL_AND_BIND -> viewModel.cancelBindPhone(this)
            BindUIMode.IGNORE_AND_BIND -> viewModel.skipBindPhone(this)
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun pageTag(): Int = 11

    /**
     * The statistics call runs after onBack, whichever mode handled it.
     */
    override fun onBackPressed() {
        onBack()
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN,
            "13", "2", "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
    }

    private fun prepareToken(securityPhone: String?) {
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN,
            "13", "2", "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        // The token is delivered through the returned LiveData, observed with this activity as
        // lifecycle owner, so delivery stops once the activity is destroyed.
        viewModel.getToken(
            this, mobileOperator, "full"
        ).observe(this)
        {
            tokenFetched(securityPhone, it)
        }
    }

    private fun tokenFetched(securityPhone: String?, token: BaseToken?) {
        if (token != null) {
            // A null security phone is passed as an empty string.
            viewModel.checkAndBind(this, mobileOperator, token, securityPhone.orEmpty())
        } else {
            prepareTokenFailCount++
            if (prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                viewModel.showPrepareTokenFailDialog(this)
            } else {
                toastOnUIThread(resources.getString(R.string.accountsdk_quick_bind_fail))
            }
        }
    }

    fun initView() {
        val topBar: AccountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar)
        val tvServiceTerm: TextView = findViewById(R.id.tv_login_agreement)
        val securityPhone = QuickLoginFactory.get(mobileOperator).securityPhone
        val tvPhoneNumber: TextView = findViewById(R.id.tv_login_quick_number)
        val btnSkipBind: View = findViewById(R.id.btn_skip_bind)
        // Only IGNORE_AND_BIND shows the right close button and the skip button; both, like the
        // top-bar back button, share backClickListener and so end in onBack.
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            topBar.setImageButtonVisibility(View.GONE, View.VISIBLE)
            topBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())
            btnSkipBind.visibility = View.VISIBLE
        }
        tvPhoneNumber.text = securityPhone
        tvServiceTerm.text = AgreementResManager.getOperatorAgreementText(this, mobileOperator)
        val color = getColor(R.color.color3F66FF)
        val linkColor = getCosmosColor(
            R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
            color
        )
        AccountSdkTipsUtil.initQuickBindTips(this, tvServiceTerm, mobileOperator, linkColor)
        val backClickListener = View.OnClickListener { onBackButtonClick(it) }
        topBar.apply {
            setOnBackClickListener(backClickListener)
            setOnRightBtnClickListener(backClickListener)
        }
        btnSkipBind.setOnClickListener(backClickListener)
        val txtOperatorSubTitle: TextView = findViewById(R.id.tv_login_operator)
        txtOperatorSubTitle.text =
            AgreementResManager.getOperatorServiceText(this, mobileOperator)
        //设置二级页标题
        val tvSecondTitle: TextView = findViewById(R.id.accountsdk_login_top_content)
        // Mode-specific second title; other modes keep the text from the layout.
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            tvSecondTitle.text = resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh)
        }

        findViewById<Button>(R.id.btn_bind).apply {
            setText(R.string.accountsdk_quick_bind_button)
            // securityPhone was captured when the views were built, so each bind attempt uses the
            // number shown in tvPhoneNumber.
            setOnClickListener { prepareToken(securityPhone) }
        }
        val smsLogin: View = findViewById(R.id.btn_login_with_sms)
        smsLogin.setOnClickListener { onLoginSmsClick(it) }
        smsLogin.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts: a successful result from a child page is forwarded to this
        // activity's caller and the bind screen closes.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    private fun onBackButtonClick(v: View?) {
        // Only the statistics code differs by mode; the navigation itself is left to onBack.
        if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN,
                "13", "2", "C13A2L1S3",
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
        } else
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN,
                "13", "2", "C13A2L1S4",
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
        onBack()
    }

    fun onLoginSmsClick(v: View?) {
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN,
            "13", "2", "C13A2L1S7",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        viewModel.goToSmsBindPage(this)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_quick_bind_fullscreen)
        // Set before the operator check, so even an early finish still passes through onDestroy,
        // which clears it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        val operator = MobileOperatorUtil.getMobileOperator(this)
        // With no detected operator the page closes before mobileOperator is assigned or any view
        // is wired.
        if (operator == null) {
            finish()
            return
        }
        mobileOperator = operator
        // Runs before the analytics call and initView, both of which read state from the view
        // model.
        viewModel.init(this)
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN,
            "13", "1", "C13A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        AccountAnalytics.accessPage(
            AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.QUICK_BIND)
                .loginProcess(viewModel.accountSdkBindDataBean.loginData != null)
        )
        initView()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    companion object {
        /**
         * prepare token 失败次数超过该值时显示失败弹窗，否则显示 Toast 提示
         */
        private const val MAX_PREPARE_TOKEN_COUNT = 2

        /**
         * JvmOverloads gives Java callers shorter signatures that drop the trailing defaults; a
         * null handleCode is stored as a null extra.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            uiMode: BindUIMode,
            dataBean: AccountSdkBindDataBean?,
            handleCode: String? = null,
            showUnbindOldPhone: Boolean = true,
            isVerify: Boolean = true,
        ): Intent {
            val intent = Intent(context, AccountQuickBindActivity::class.java)
            intent.putExtra("UiMode", uiMode)
            intent.putExtra("bind_data", dataBean)
            intent.putExtra("handle_code", handleCode)
            intent.putExtra("bind_is_verify", isVerify)
            return intent
        }

        /**
         * A null uiMode falls back to CANCEL_AND_BIND and a null isVerify becomes false, so
         * start(ctx, null, null, null) opens in cancel mode with bind_is_verify set to false.
         */
        @JvmStatic
        fun start(
            context: Context,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null,
            isVerify: Boolean? = true,
        ) {
            val intent = getIntent(
                context,
                uiMode ?: BindUIMode.CANCEL_AND_BIND,
                accountSdkBindDataBean,
                isVerify = isVerify == true
            )
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            context.startActivity(intent);
        }
    }
}
