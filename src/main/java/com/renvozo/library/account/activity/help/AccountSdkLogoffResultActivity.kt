/*
 * Lets a user look up the result of an account logoff, either by phone number with an area code or
 * by account id. One input field serves both modes. queryType, switched by toggleQueryType,
 * decides the hint, the switch label, whether the area code shows and whether a phone filter
 * applies. On query, a phone lookup fills the shared AccountSdkVerifyPhoneDataBean and asks
 * AccountSdkInputPhoneViewModel for a verification code. An id lookup fills the same bean and
 * opens AccountSdkInputPhoneActivity. The companion helpers read the activity's lateinit views, so
 * they only work after onCreate has assigned them.
 */
package com.renvozo.library.account.activity.help

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkLogoffResultActivity : BaseAccountSdkActivity() {

    companion object {
        /**
         * These are the values for queryType; the screen starts in QUERY_BY_PHONE.
         */
        const val QUERY_BY_ID = 1
        const val QUERY_BY_PHONE = 2

        /**
         * Request code for the area code picker, which onActivityResult matches to recognise the
         * picker's result.
         */
        const val REQ_CODE_COUNTRY_CODE = 1000

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountSdkLogoffResultActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        private fun onBackClick(activity: AccountSdkLogoffResultActivity) {
            activity.finish()
        }

        fun openAreaCodePicker(activity: AccountSdkLogoffResultActivity) {
            val intent =
                Intent(activity, AccountSdkMobilePhoneCodeActivity::class.java)
            activity.startActivityForResult(intent, REQ_CODE_COUNTRY_CODE)
        }

        /**
         * Flips between the two modes. Each branch sets all four mode-dependent parts, so they
         * stay consistent with each other. Going to phone mode rebuilds the phone filter from the
         * area code currently shown.
         */
        fun toggleQueryType(activity: AccountSdkLogoffResultActivity) {
            if (activity.queryType == QUERY_BY_ID) {
                activity.queryType = QUERY_BY_PHONE
                activity.tvAreaCode.visibility = View.VISIBLE
                activity.btnSwitch.setText(R.string.accountsdk_account_query_by_id)
                activity.etPhoneNumber.setHint(R.string.accountsdk_account_input_logoff_phone_number)
                AccountSdkLoginUIUtil.addPhoneFilter(
                    activity.etPhoneNumber,
                    activity.tvAreaCode.text.toString()
                )
            } else {
                activity.queryType = QUERY_BY_ID
                activity.tvAreaCode.visibility = View.GONE
                activity.btnSwitch.setText(R.string.accountsdk_account_query_by_contact_method)
                activity.etPhoneNumber.setHint(R.string.accountsdk_please_input_account_id)
                AccountSdkLoginUIUtil.removePhoneFilter(activity.etPhoneNumber)
            }
        }

        fun onQueryClick(activity: AccountSdkLogoffResultActivity) {
            val input = activity.etPhoneNumber.text.toString()
            // An empty field shows the current hint as the toast, so the prompt matches the active
            // mode.
            if (TextUtils.isEmpty(input)) {
                activity.toastOnUIThreadCenter(activity.etPhoneNumber.hint.toString())
                return
            }

            if (activity.queryType == QUERY_BY_PHONE) {
                // Drops the plus sign and trims spaces and control characters, so "+86 " becomes
                // "86".
                val countryCode = activity.tvAreaCode.text.toString().replace("+", "").trim { it <= ' ' }
                // The bean is reused across queries, so the account id from an earlier id lookup
                // is cleared here rather than sent along.
                activity.accountSdkVerifyPhoneDataBean.apply {
                    phoneCC = countryCode
                    phoneNum = input
                    accountId = ""
                }
                activity.viewModel.requestVerifyCode(
                    activity,
                    activity.accountSdkVerifyPhoneDataBean,
                    null,
                    -1
                )
            } else {
                // Likewise clears the phone fields left by an earlier phone lookup.
                activity.accountSdkVerifyPhoneDataBean.apply {
                    phoneCC = ""
                    phoneNum = ""
                    accountId = input
                }

                AccountSdkInputPhoneActivity.start(
                    activity,
                    activity.accountSdkVerifyPhoneDataBean
                )
            }
        }
    }

    /**
     * Lazy, so obtainViewModel first runs when a phone query is clicked, after the activity is
     * created.
     */
    private val viewModel: AccountSdkInputPhoneViewModel by lazy {
        obtainViewModel(this)
    }

    private lateinit var tvAreaCode: TextView
    private lateinit var etPhoneNumber: AccountSdkClearEditText
    private lateinit var btnSwitch: Button
    private lateinit var btnQuery: Button

    /**
     * Starts in phone mode, which matches the phone filter applied in onCreate.
     */
    private var queryType = QUERY_BY_PHONE

    private val accountSdkVerifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()

    init {
        // Every request built from this screen carries from = 6.
        accountSdkVerifyPhoneDataBean.from = 6
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_logoff_result_activity)

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener {
            onBackClick(this)
        }

        tvAreaCode = findViewById(R.id.tv_area_code)
        // Area code precedence is the picker's last choice, then the stored history user's
        // phone_cc if it is non-empty and not "0", then DEFAULT_AREA_CODE. If all of these are
        // empty, the layout's own text stays.
        if (!AccountSdkMobilePhoneCodeActivity.userChooseAreaCode.isNullOrEmpty()) {
            tvAreaCode.text =
                String.format("+%s", AccountSdkMobilePhoneCodeActivity.userChooseAreaCode)
        } else {
            val oldHistoryUser = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
            if (oldHistoryUser != null && oldHistoryUser.phone_cc != null && oldHistoryUser.phone_cc.isNotEmpty() && oldHistoryUser.phone_cc != "0") {
                tvAreaCode.text =
                    String.format("+%s", oldHistoryUser.phone_cc)
            } else {
                if (!AccountSdkConfigurationUtil.DEFAULT_AREA_CODE.isNullOrEmpty()) {
                    tvAreaCode.text =
                        String.format("+%s", AccountSdkConfigurationUtil.DEFAULT_AREA_CODE)
                }
            }
        }

        etPhoneNumber = findViewById(R.id.et_phone_number)
        btnQuery = findViewById(R.id.btn_query)
        btnSwitch = findViewById(R.id.btn_switch)

        // Must come after the area code lookup above, because the filter is built from the text
        // just set.
        AccountSdkLoginUIUtil.addPhoneFilter(etPhoneNumber, tvAreaCode.text.toString())

        btnSwitch.setOnClickListener {
            toggleQueryType(this)
        }

        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Only changes how the button looks; onQueryClick still checks for empty input
                // itself.
                btnQuery.isActivated = !(editable == null || editable.isEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not needed
            }
        })

        tvAreaCode.setOnClickListener { openAreaCodePicker(this) }

        btnQuery.setOnClickListener { onQueryClick(this) }
    }


    private fun obtainViewModel(activity: AccountSdkLogoffResultActivity): AccountSdkInputPhoneViewModel {
        return ViewModelProvider(activity).get(AccountSdkInputPhoneViewModel::class.java)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results with RESULT_OK are handled. A missing or null MOBILE_CODE_BEAN
        // leaves the current area code as it is.
        if (REQ_CODE_COUNTRY_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            val bean =
                data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                    ?: return
            val countryCode = bean.code
            tvAreaCode.text = "+$countryCode"
            // Rebuilds the phone filter for the newly picked code.
            AccountSdkLoginUIUtil.addPhoneFilter(etPhoneNumber, countryCode)
        }
    }
}
