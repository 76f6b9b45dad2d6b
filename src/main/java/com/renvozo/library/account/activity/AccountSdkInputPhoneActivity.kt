package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * Asks for the phone bound to the account a help query is about, then sends it a code; the verify
 * page that follows runs the query (the bean's `from` says which).
 */
class AccountSdkInputPhoneActivity : BaseAccountSdkActivity() {
    private val viewModel by lazy { ViewModelProvider(this)[AccountSdkInputPhoneViewModel::class.java] }
    private lateinit var dataBean: AccountSdkVerifyPhoneDataBean
    private lateinit var tvAreaCode: TextView
    private lateinit var etPhoneNumber: AccountSdkClearEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBean = intent.getSerializableExtra(EXTRA_DATA) as AccountSdkVerifyPhoneDataBean? ?: AccountSdkVerifyPhoneDataBean()
        setContentView(R.layout.accountsdk_logoff_result_activity)
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar).setOnBackClickListener { onBackClick(this, it) }
        tvAreaCode = findViewById(R.id.tv_area_code)
        tvAreaCode.text = String.format("+%s", AccountSdkConfigurationUtil.DEFAULT_AREA_CODE ?: "86")
        tvAreaCode.setOnClickListener { onAreaCodeClick(this, it) }
        etPhoneNumber = findViewById(R.id.et_phone_number)
        etPhoneNumber.setHint(R.string.accountsdk_login_phone)
        AccountSdkLoginUIUtil.addPhoneFilter(etPhoneNumber, tvAreaCode.text.toString())
        findViewById<View>(R.id.btn_switch).visibility = View.GONE
        findViewById<Button>(R.id.btn_query).setOnClickListener { onSubmitClick(this, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == REQ_AREA_CODE) {
            val bean = data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean? ?: return
            tvAreaCode.text = "+${bean.code}"
            AccountSdkLoginUIUtil.addPhoneFilter(etPhoneNumber, bean.code)
        } else if (requestCode == REQ_VERIFY) {
            // The query ran on the verify page and its result page is open.
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val EXTRA_DATA = "verify_phone_data"
        private const val REQ_AREA_CODE = 17
        private const val REQ_VERIFY = 18

        @JvmStatic
        fun start(activity: Activity, dataBean: AccountSdkVerifyPhoneDataBean?) {
            activity.startActivity(Intent(activity, AccountSdkInputPhoneActivity::class.java).putExtra(EXTRA_DATA, dataBean))
        }

        @JvmStatic
        fun onBackClick(activity: AccountSdkInputPhoneActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun onAreaCodeClick(activity: AccountSdkInputPhoneActivity, view: View?) {
            activity.startActivityForResult(Intent(activity, AccountSdkMobilePhoneCodeActivity::class.java), REQ_AREA_CODE)
        }

        @JvmStatic
        fun onSubmitClick(activity: AccountSdkInputPhoneActivity, view: View?) {
            val phone = activity.etPhoneNumber.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                activity.toastOnUIThreadCenter(activity.etPhoneNumber.hint.toString())
                return
            }
            activity.dataBean.phoneCC = activity.tvAreaCode.text.toString().replace("+", "").trim()
            activity.dataBean.phoneNum = phone
            activity.viewModel.requestVerifyCode(activity, activity.dataBean, null, REQ_VERIFY)
        }
    }
}
