/*
 * Runs the account help center. It reads where it was opened from and whichever contact details
 * the caller passed. AccountSdkHelpCenterViewModel then builds the quick-tool and FAQ adapters for
 * that source. Taps on their items come back by string resource id: each id either starts another
 * screen or publishes a feedback event, and an id that matches no case does nothing. The listener
 * is set on the view model before initialize(from). Any child screen that returns RESULT_OK also
 * closes this screen.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkHelpCenterViewModel
import com.renvozo.library.account.event.ClickFeedbackEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkHelpCenterActivity : BaseAccountSdkActivity() {
    companion object {
        private const val KEY_FROM = "from"

        private fun obtainViewModel(activity: AccountSdkHelpCenterActivity): AccountSdkHelpCenterViewModel {
            return ViewModelProvider(activity).get(AccountSdkHelpCenterViewModel::class.java)
        }

        /**
         * @param context 上下文
         * @param from 来源
         * @param email 邮箱注册，带上邮箱
         */
        @JvmStatic
        fun start(context: Context, from: Int, email: String? = null) {
            // Only the email extra is set here, so areaCode and phoneNumber read as null in
            // onCreate.
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra(KEY_FROM, from)

            intent.putExtra("email", email)

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * @param context 上下文
         * @param from 来源
         * @param areaCode 区号，带区号
         * @param phoneNumber 电话号码，带上电话号码
         */
        @JvmStatic
        fun start(context: Context, from: Int, areaCode: String, phoneNumber: String) {
            // This overload sets areaCode and phoneNumber but no email, so the forgot-password
            // path gets a null email.
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra(KEY_FROM, from)

            intent.putExtra("areaCode", areaCode)
            intent.putExtra("phoneNumber", phoneNumber)

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        private fun onBackClick(activity: AccountSdkHelpCenterActivity) {
            activity.finish()
        }
    }

    private val viewModel: AccountSdkHelpCenterViewModel by lazy {
        obtainViewModel(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_quick_tools)

        val faqRecyclerView = findViewById<RecyclerView>(R.id.rv_faq)

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener { onBackClick(this) }

        // Each of these may be null, depending on which start overload was used, and they are
        // passed to forgetPwd unchanged.
        val email: String? = intent?.getStringExtra("email")
        val areaCode: String? = intent?.getStringExtra("areaCode")
        val phoneNumber: String? = intent?.getStringExtra("phoneNumber")

        viewModel.onItemCLickListener = (object : AccountSdkHelpCenterViewModel.OnItemClickListener {
            override fun onItemClick(@StringRes stringId: Int) {
                // Ids are matched against string resources, and an id with no branch is ignored.
                when (stringId) {
                    R.string.accountsdk_login_forget_password -> {
                        AccountSdkLoginUtil.forgetPwd(
                            this@AccountSdkHelpCenterActivity,
                            areaCode,
                            phoneNumber,
                            email
                        )
                    }
                    R.string.accountsdk_query_feedback -> {
                        AccountSdkLog.d("clickFeedbackEvent 触发点击")
                        // Publishes an AccountLiveEvent with code 19 that carries a
                        // ClickFeedbackEvent for this activity. Whatever observes
                        // MTAccount.subscribe() handles the feedback; nothing is started here.
                        MTAccount.subscribe().value = AccountLiveEvent(
                            19,
                            ClickFeedbackEvent(this@AccountSdkHelpCenterActivity.activity)
                        )
                    }
                    // All four FAQ entries open the same FAQ screen, which uses the id itself as
                    // its faq_type and as the source of its title.
                    R.string.account_sdk_no_mobile_phone_verification_code_received,
                    R.string.account_sdk_no_email_verification_code_received,
                    R.string.account_sdk_phone_or_email_is_registered,
                    R.string.account_sdk_email_is_registered -> {
                        AccountSdkFAQActivity.start(
                            this@AccountSdkHelpCenterActivity,
                            stringId
                        )
                    }
                    R.string.account_sdk_query_logout_results -> {
                        AccountSdkLogoffResultActivity.start(this@AccountSdkHelpCenterActivity)
                    }
                    // The login-method and bind-method entries open the same screen and differ
                    // only in the QuerySession value, 0 versus 1.
                    R.string.accountsdk_query_login_method -> {
                        AccountSdkLoginMethodActivity.start(
                            this@AccountSdkHelpCenterActivity,
                            QuerySession(0)
                        )
                    }
                    R.string.accountsdk_query_bind_method -> {
                        AccountSdkLoginMethodActivity.start(
                            this@AccountSdkHelpCenterActivity,
                            QuerySession(1)
                        )
                    }
                }
            }
        })

        // If no source was passed, 3 is used.
        val from = intent.getIntExtra(KEY_FROM, 3)
        viewModel.initialize(from)

        faqRecyclerView.adapter = viewModel.faqAdapter
        recyclerView.adapter = viewModel.quickToolAdapter

        // Read after initialize(from), so the count reflects what the view model set up for this
        // source. With zero items, the quick-tools heading is hidden while the list view itself
        // stays in place.
        if (viewModel.quickToolAdapter.itemCount == 0) {
            val tvQuickTools = findViewById<TextView>(R.id.tv_quick_tools)
            tvQuickTools.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child result of RESULT_OK finishes the help center, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish()
        }
    }
}
