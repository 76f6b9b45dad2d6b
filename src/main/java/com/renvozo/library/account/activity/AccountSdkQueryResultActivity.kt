package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/** Shows the answer of a help query (login method, binding or log-off state). */
class AccountSdkQueryResultActivity : BaseAccountSdkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq)
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar).setOnBackClickListener { onBackClick(this, it) }
        findViewById<View>(R.id.recycler_view).visibility = View.GONE
        val bean = intent.getSerializableExtra(EXTRA_RESULT) as AccountSdkLoginMethodBean?
        findViewById<TextView>(R.id.tv_faq_title).text = bean?.response?.msg.orEmpty()
    }

    companion object {
        private const val EXTRA_RESULT = "query_result"

        @JvmStatic
        fun start(activity: Activity, result: AccountSdkLoginMethodBean) {
            activity.startActivity(Intent(activity, AccountSdkQueryResultActivity::class.java).putExtra(EXTRA_RESULT, result))
        }

        @JvmStatic
        fun onBackClick(activity: AccountSdkQueryResultActivity, view: View?) {
            activity.finish()
        }
    }
}
