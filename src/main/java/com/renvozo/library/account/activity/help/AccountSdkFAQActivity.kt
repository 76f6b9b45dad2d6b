/*
 * Shows one FAQ page. The caller passes a string resource id as the faq_type extra, and the view
 * model turns that id into the page title and an adapter. The activity only binds the title and
 * the adapter to its views. The help center opens it with the id of the tapped item.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkFaqViewModel
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkFAQActivity : BaseAccountSdkActivity() {

    /**
     * Created lazily, so ViewModelProvider is only asked once onCreate reads it, which is after
     * super.onCreate has run.
     */
    private val viewModel: AccountSdkFaqViewModel by lazy { obtainViewModel(this) }

    companion object {
        const val KEY_TYPE = "faq_type"

        private fun obtainViewModel(activity: AccountSdkFAQActivity): AccountSdkFaqViewModel {
            return ViewModelProvider(activity).get(AccountSdkFaqViewModel::class.java)
        }

        @JvmStatic
        fun start(context: Context, faqType: Int) {
            val intent = Intent(context, AccountSdkFAQActivity::class.java)
            intent.putExtra(KEY_TYPE, faqType)

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq)

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        val tvTitle = findViewById<TextView>(R.id.tv_faq_title)
        // If the extra is missing, the phone verification code question is used as the default id.
        val title = viewModel.initialize(
            intent.getIntExtra(
                KEY_TYPE,
                R.string.account_sdk_no_mobile_phone_verification_code_received
            )
        )
        tvTitle.setText(title)

        recyclerView.adapter = viewModel.faqAdapter

    }
}
