/*
 * Hosts the SMS code step of phone verification by placing NewAccountSdkSmsVerifyFragment in the
 * fragment_content container. The caller passes an AccountSdkVerifyPhoneDataBean extra. intentData
 * shows its country code and encoded number, stores it in PhoneVerifyViewModel, logs an open event
 * chosen by its from value and adds the fragment. A custom default ViewModel factory makes any
 * request for AccountSdkSmsViewModel in this activity's scope produce a PhoneVerifyViewModel. Back
 * from the top bar or the hardware key is first offered to the fragment through OnKeyDownHandler,
 * and the page closes only if the fragment does not handle it.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 手机号验证改密码&手机号验证换绑
 */
class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    override fun exitPage(): Int {
        // With no data bean yet, or a from value other than 0 or 1, the base class decides; from 1
        // returns 1 and from 0 returns 0.
        val dataBean = viewModel.accountSdkVerifyPhoneDataBean ?: return super.exitPage()
        return if (dataBean.getFrom() == 1) {
            1
        } else if (dataBean.getFrom() == 0) {
            0
        } else {
            super.exitPage()
        }
    }

    /**
     * A new factory object is returned on each access. It substitutes PhoneVerifyViewModel only
     * for AccountSdkSmsViewModel and passes every other class to the standard
     * AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // This uses exact class equality, so subclasses of AccountSdkSmsViewModel are not
                // substituted.
                return if (modelClass.equals(AccountSdkSmsViewModel::class.java))
                    PhoneVerifyViewModel(application) as T
                else ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
            }
        }
    }

    companion object {
        const val EXTRA_NAME_DATA = "verify_data"

        /**
         * 开启界面
         */
        @JvmStatic
        fun start(act: Activity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            // The bean may be null; intentData then closes the page right after it opens.
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivity(intent)
        }

        /**
         * 开启界面
         */
        fun startForResult(act: Activity, requestCode: Int, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivityForResult(intent, requestCode)
        }
    }

    private val viewModel: PhoneVerifyViewModel by lazy {
        // The cast holds because the factory above returns a PhoneVerifyViewModel when
        // AccountSdkSmsViewModel is requested.
        ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as PhoneVerifyViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)
        val mTopBarNew = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        // The top bar passes a null KeyEvent to the fragment, whereas onKeyDown passes the real
        // event.
        mTopBarNew.setOnBackClickListener { v: View? ->
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return@setOnBackClickListener
            }
            finish()
        }
        // intentData must run after setContentView because it looks up tv_sub_title and
        // fragment_content.
        intentData()
    }

    /**
     * 提取intent数据
     */
    private fun intentData() {
        // A missing extra closes the page before the view model or the fragment is set up.
        val dataBean = intent.getSerializableExtra(EXTRA_NAME_DATA) as AccountSdkVerifyPhoneDataBean?
        if (dataBean == null) {
            finish()
            return
        }
        val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)
        tvSubTitle.text = getString(
            R.string.accoun_verification_code_sent_via_sms,
            dataBean.getPhoneCC(),
            dataBean.getPhoneEncode()
        )
        // The bean is set on the view model before the fragment transaction, and exitPage reads it
        // from there.
        viewModel.accountSdkVerifyPhoneDataBean = dataBean
        if (dataBean.getFrom() == 1) {
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "1", "1", "C1A1L2"
            )
        } else if (dataBean.getFrom() == 0) {
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "4", "1", "C4A1L2"
            )
        }
        val supportFragmentManager = supportFragmentManager
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_content,
            NewAccountSdkSmsVerifyFragment.newInstance(
                R.string.accountsdk_login_submit
            )
        ).commitAllowingStateLoss()
    }

    /**
     * @return 返回事件是否已由当前 Fragment 处理
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        // Returns false when the container holds no fragment or a fragment that is not an
        // OnKeyDownHandler. It returns true only when the fragment's own onKeyDown consumes the
        // key.
        return fragment is OnKeyDownHandler && fragment.onKeyDown(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here while the page is not finishing, whether the
        // fragment handles it or the page closes. Once the page is finishing, or for any other
        // key, the base handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.isFinishing) {
            if (!onBackAction(keyCode, event)) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
