package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * The help center's login-method and bind-method queries: asks for the account's id or name, then
 * hands the query on to the phone input page.
 */
class AccountSdkLoginMethodActivity : BaseAccountSdkActivity() {
    private lateinit var querySession: QuerySession
    private lateinit var etAccount: AccountSdkClearEditText
    private lateinit var btnSwitch: Button
    private var queryByName = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        querySession = QuerySession.deSerialize(intent) ?: QuerySession(QuerySession.TYPE_LOGIN_METHOD)
        setContentView(R.layout.accountsdk_logoff_result_activity)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setTitle(if (querySession.queryPageTitle != 0) querySession.queryPageTitle else R.string.accountsdk_query_login_method)
        topBar.setOnBackClickListener { onLoginMethodCancelClick(this, it) }
        findViewById<View>(R.id.tv_area_code).visibility = View.GONE
        etAccount = findViewById(R.id.et_phone_number)
        btnSwitch = findViewById(R.id.btn_switch)
        btnSwitch.setOnClickListener { onViewClick(this, it) }
        val btnQuery = findViewById<Button>(R.id.btn_query)
        btnQuery.setText(if (querySession.queryPageBtnTitle != 0) querySession.queryPageBtnTitle else R.string.accountsdk_login_submit)
        btnQuery.setOnClickListener { onLoginMethodClick(this, it) }
        showMode()
    }

    private fun showMode() {
        etAccount.setHint(querySession.getQueryHint(queryByName))
        btnSwitch.setText(querySession.getQueryPageSwitchBtnTitle(queryByName))
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, querySession: QuerySession) {
            val intent = Intent(activity, AccountSdkLoginMethodActivity::class.java)
            querySession.serialize(intent)
            activity.startActivity(intent)
        }

        /** Switches between querying by account id and by account name. */
        @JvmStatic
        fun onViewClick(activity: AccountSdkLoginMethodActivity, view: View?) {
            activity.queryByName = !activity.queryByName
            activity.etAccount.setText("")
            activity.showMode()
        }

        @JvmStatic
        fun onLoginMethodClick(activity: AccountSdkLoginMethodActivity, view: View?) {
            val input = activity.etAccount.text.toString().trim()
            if (TextUtils.isEmpty(input)) {
                activity.toastOnUIThreadCenter(activity.etAccount.hint.toString())
                return
            }
            val dataBean = AccountSdkVerifyPhoneDataBean()
            dataBean.from = activity.querySession.getVerifyFrom()
            if (activity.queryByName) dataBean.accountName = input else dataBean.accountId = input
            AccountSdkInputPhoneActivity.start(activity, dataBean)
        }

        @JvmStatic
        fun onLoginMethodCancelClick(activity: AccountSdkLoginMethodActivity, view: View?) {
            activity.finish()
        }
    }
}
