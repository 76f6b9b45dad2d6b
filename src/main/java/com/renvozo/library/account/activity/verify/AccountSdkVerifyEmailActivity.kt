/*
 * Collects the emailed verification code that completes an email registration, and lets the user
 * ask for a new code behind a countdown. The caller passes email, password and registration token
 * as extras. onCreate closes the page if any of them is missing; otherwise it stores them and
 * wires the views in initView. A four-character code from AccountVerifyCodeView goes to the view
 * model's createAccount when the network check passes, and both the resend text and the no-email
 * dialog call sendEmailVerifyAgain. Each timerLiveData value starts a countdown that MyHandler
 * runs on the main looper by re-posting WHAT_TICKING messages, and onDestroy removes any pending
 * tick.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountVerifyCodeView

/**
 * 邮箱登录：用户填写验证码登录界面 （Activity 名称取名规则：邮箱注册验证）
 */
class AccountSdkVerifyEmailActivity : AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>(), View.OnClickListener,
    AccountVerifyCodeView.OnVerifyCodeCompleteLister {

    companion object {
        private const val EXTRA_NAME_EMAIL = "email"
        private const val EXTRA_NAME_PWD = "pwd"
        private const val EXTRA_NAME_TOKEN = "token"
        /**
         * Message what-code shared by the observer in initView, MyHandler's re-posted ticks and
         * onDestroy, so one removeMessages call on it cancels the whole countdown chain.
         */
        private const val WHAT_TICKING = 0

        /**
         * 开启界面
         */
        fun startActivityForResult(act: Activity, email: String, pwd: String, token: String) {
            // Starts the page with request code 101; the no-email dialog's other button also
            // finishes this page with result code 101.
            val intent = Intent(act, AccountSdkVerifyEmailActivity::class.java)
            intent.putExtra(EXTRA_NAME_EMAIL, email)
            intent.putExtra(EXTRA_NAME_PWD, pwd)
            intent.putExtra(EXTRA_NAME_TOKEN, token)
            act.startActivityForResult(intent, 101)
        }
    }

    /**
     * The casts to AccountEmailRegisterViewModel in initView rely on the base activity creating
     * loginViewModel from the class returned here.
     */
    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> {
        return AccountEmailRegisterViewModel::class.java
    }

    /**
     * 该页面的邮箱账号
     */
    private lateinit var mEmail: String

    /**
     * 该页面的账号密码
     */
    private lateinit var mPwd: String

    /**
     * 注册token
     */
    private lateinit var mRegisterToken: String

    override fun exitPage(): Int {
        return 1
    }

    override fun pageTag(): Int {
        return 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page-open statistics are sent before the extras check below, so the event is
        // recorded even when the page closes at once.
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "1", "C8A1L2")
        setContentView(R.layout.accountsdk_login_verify_email_activity)
        val email = intent.getStringExtra(EXTRA_NAME_EMAIL)
        val pwd = intent.getStringExtra(EXTRA_NAME_PWD)
        val registerToken = intent.getStringExtra(EXTRA_NAME_TOKEN)
        // All three extras are required; if any is null or empty the page closes before the
        // assignments, so the lateinit fields stay unset and the views are never wired.
        if (email.isNullOrEmpty() || pwd.isNullOrEmpty() || registerToken.isNullOrEmpty()) {
            finish()
            return
        }
        mEmail = email
        mPwd = pwd
        mRegisterToken = registerToken
        // initView reads mEmail for the subtitle, so it must run after the three assignments
        // above.
        initView()
        // Unlike the statistics call at the top of onCreate, this access-page event is logged only
        // when all extras were present.
        AccountAnalytics.accessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.EMAIL_VERIFY))
    }

    fun initView() {
        // Assigned here and read later by sendEmailVerifyAgain and onComplete; the click and
        // dialog paths that lead there are only wired further down in this method.
        accountSdkVerifyCode = findViewById(R.id.account_verify_code_view)
        val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)
        val tvErrorHint = findViewById<TextView>(R.id.tv_error_hint)
        val tvEmailError = findViewById<TextView>(R.id.tv_email_error)
        val tvLoginTime = findViewById<TextView>(R.id.tv_login_email_verify_time)
        val mTopBarNew = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        tvSubTitle.text = getString(R.string.accountsdk_verification_email_sent_to_email, mEmail)
        // Top-bar back sends the same statistics event as the system back in onBackPressed, but
        // with the "back" click label rather than "key_back", then closes the page.
        mTopBarNew.setOnBackClickListener { view: View ->
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "back")
            AccountStatisApi.requestStatics(
                this@AccountSdkVerifyEmailActivity, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4"
            )
            finish()
        }
        tvLoginTime.setOnClickListener(this)
        tvEmailError.setOnClickListener(this)
        accountSdkVerifyCode.setOnVerifyCodeCompleteLister(this)
        loginViewModel.currentScreenName = ScreenName.EMAIL_VERIFY
        (loginViewModel as AccountEmailRegisterViewModel).timerLiveData.observe(
            this
        ) { s ->
            mainThread.removeMessages(WHAT_TICKING)
            // The line above removed any queued tick, so this message starts the only running
            // countdown; without that removal two chains would each decrement, and the text would
            // drop two seconds per second.
            val message = mainThread.obtainMessage(WHAT_TICKING)
            // The timer value becomes the starting seconds in arg1; for example, an emission of 60
            // posts arg1 = 60 at once.
            message.arg1 = s.toInt()
            mainThread.sendMessage(message)
        }
        (loginViewModel as AccountEmailRegisterViewModel).errorLiveData.observe(
            this
        ) { error -> tvErrorHint.text = error }
    }

    override fun onBackPressed() {
        // The analytics and statistics calls below run after the base back handling, with the same
        // event code as the top-bar back.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "key_back")
        AccountStatisApi.requestStatics(
            this@AccountSdkVerifyEmailActivity, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4"
        )
    }

    override fun onComplete(verifyCode: String) {
        // Only a code of exactly four characters triggers account creation; shorter or longer
        // values reported by the view are ignored. createAccount is not called when the network
        // check fails.
        if (verifyCode.length == 4) {
            // 用户手动输入验证码 登录
            AccountStatisApi.requestStatics(
                this@AccountSdkVerifyEmailActivity, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3"
            )
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "auto_login")
            if (AccountSdkLoginUtil.canNetWording(this, true)) {
                loginViewModel.createAccount(this, mRegisterToken, verifyCode)
            }
        }
    }

    /**
     * Handles the two clickable texts registered in initView; the resend text is made unclickable
     * by MyHandler while it shows seconds, so this branch cannot run during a countdown.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login_email_verify_time -> {
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "reget")
                sendEmailVerifyAgain()
            }
            R.id.tv_email_error -> {
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "no_email")
                AccountStatisApi.requestStatics(
                    this@AccountSdkVerifyEmailActivity, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S5"
                )
                showLoginBaseDialog()
            }
        }
    }

    /**
     * 显示未收到邮件dialog
     */
    private fun showLoginBaseDialog() {
        // The dialog cannot be dismissed by touching outside it. Cancel does nothing, sure resends
        // the code, and the other button returns result code 101 and closes this page.
        val builder = AccountSdkLoginBaseDialog.Builder(this, AccountSdkDialogContentGravity.LEFT)
            .setCancelableOnTouch(false)
            .setTitle(getString(R.string.accountsdk_login_email_not_get))
            .setContent(activity.resources.getString(R.string.accountsdk_login_email_not_get_content))
            .setOther(activity.resources.getString(R.string.accountsdk_login_email_not_get_cancel))
            .setSure(activity.resources.getString(R.string.accountsdk_login_request_again))
            .setCancel(activity.resources.getString(R.string.accountsdk_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {}
                override fun onSureClick() {
                    sendEmailVerifyAgain()
                }

                override fun onOtherClick() {
                    // 101 is the same number as the request code used in startActivityForResult.
                    setResult(101)
                    finish()
                }
            })
        builder.create().show()
    }

    /**
     * 点击【重新发送验证邮件】按钮
     */
    fun sendEmailVerifyAgain() {
        // Returns before any statistics or request when the network check fails, which leaves the
        // entered code in place.
        if (!AccountSdkLoginUtil.canNetWording(this, true)) {
            return
        }
        AccountStatisApi.requestStatics(
            this@AccountSdkVerifyEmailActivity, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2"
        )
        // Clears the previous digits so the new code is typed into an empty field.
        accountSdkVerifyCode.editText.setText("")
        // The keyboard callback lets the view model open or close the keyboard on the code field.
        loginViewModel.requestEmailVerifyCode(
            this,
            mEmail,
            mPwd,
            mRegisterToken,
            null,
            false,
            object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun showKeyboard() {
                    AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkVerifyEmailActivity, accountSdkVerifyCode.editText)
                }

                override fun hideKeyboard() {
                    AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkVerifyEmailActivity, accountSdkVerifyCode.editText)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued tick so MyHandler stops updating the text view of a destroyed page; if
        // no timer value ever arrived, the lazy mainThread is created at this point.
        mainThread.removeMessages(WHAT_TICKING)
    }

    /**
     * 重新发送倒计时
     */
    class MyHandler(val tvLoginTime: TextView) : Handler(Looper.getMainLooper()) {
        /**
         * While arg1 is above 1, each tick shows the remaining seconds and posts arg1 - 1 one
         * second later; at 1 or below it shows the request-again text and makes the view
         * clickable. Example: arg1 = 3 shows 3, then 2 a second later, then the request-again text
         * one more second later, so 2 is the last number shown.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = tvLoginTime.context
            if (msg.arg1 > 1) {
                tvLoginTime.text = context.getString(R.string.accountsdk_count_down_seconds, msg.arg1)
                tvLoginTime.isClickable = false
                val message = obtainMessage(WHAT_TICKING)
                message.arg1 = msg.arg1 - 1
                sendMessageDelayed(message, 1000)
            } else {
                tvLoginTime.text = context.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
    }

    /**
     * 倒计时 Handler
     */
    private val mainThread by lazy { MyHandler(findViewById(R.id.tv_login_email_verify_time)) }

    /**
     * 验证码布局
     */
    private lateinit var accountSdkVerifyCode: AccountVerifyCodeView
}
