/*
 * Runs a two-step email login screen: the user enters an address and asks for a code, then enters
 * the code and logs in. Which step is visible depends only on the view model's emailLiveData: an
 * observer set up in initView switches between the two layouts, and both back paths clear that
 * value to go back to the address step instead of closing. Text watchers turn each step's button
 * on or off, and every request passes a keyboard callback that closes or reopens the keyboard on
 * the field of the current step. The agreement fragment is always added, and the platform login
 * fragment is added only when the config puts platforms first.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailVerifyCodeViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.AccountsdkLoginEmailVerifyCodeActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkLoginEmailCodeActivity :
  BaseAccountLoginActivity<AccountsdkLoginEmailVerifyCodeActivityBinding, AccountEmailVerifyCodeViewModel>() {

  override val accountSdkNewTopBar: AccountSdkNewTopBar
    get() = dataBinding.accountsdkLoginTopBar

  override fun getLayoutId(): Int {
    return R.layout.accountsdk_login_email_verify_code_activity
  }

  override fun initView(loginSession: LoginSession) {
    accountSdkNewTopBar.setOnBackClickListener { onBackClick(it) }
    // The get-code button is enabled only while the email field has text; null or empty input
    // turns it off.
    dataBinding.etRegisterEmail.addTextChangedListener(object :
      AccountSdkClearEditText.AfterTextChangedListener() {
      override fun afterTextChanged(editable: Editable?) {
        AccountSdkLoginUIUtil.setButtonState(
          !(editable.isNullOrEmpty()),
          dataBinding.btnVerifyCode
        )
      }
    })
    // Same rule for the login button, which follows the code field.
    dataBinding.etLoginVerifyCode.addTextChangedListener(object :
      AccountSdkClearEditText.AfterTextChangedListener() {
      override fun afterTextChanged(editable: Editable?) {
        AccountSdkLoginUIUtil.setButtonState(
          !(editable.isNullOrEmpty()),
          dataBinding.btnLoginEmail
        )
      }
    })
    dataBinding.btnVerifyCode.setOnClickListener { onGetCodeClick(it) }
    dataBinding.btnLoginEmail.setOnClickListener { onLoginClick(it) }
    dataBinding.btnResend.setOnClickListener { onResendClick(it) }
    // With allowStateLoss, the replace does not throw if it runs after state was saved, but it can
    // be lost when the activity is restored.
    supportFragmentManager.commit(allowStateLoss = true) {
      replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
    }
    // The activity is the lifecycle owner, so updates arrive only while it is active; each new
    // value re-runs the step toggle.
    loginViewModel.emailLiveData.observe(this) {
      toggleEmailVerifyState(it)
    }
    if (AccountSdkConfig.isPlatformFirst()) {
      supportFragmentManager.commit(allowStateLoss = true) {
        replace(
          R.id.fly_platform_login,
          AccountPlatformExpandableFragment.newInstance(loginSession)
        )
      }
    }
    dataBinding.etRegisterEmail.setText(loginSession.email)
    dataBinding.etRegisterEmail.setSelection(dataBinding.etRegisterEmail.text.toString().length)
  }

  // No email yet shows the address step; once an email is set, the code step is shown.
  private fun toggleEmailVerifyState(email: String?) {
    if (email.isNullOrEmpty()) {
      dataBinding.llyEmail.visibility = View.VISIBLE
      dataBinding.llyVerify.visibility = View.GONE
      dataBinding.tvSubtitle.text = getString(R.string.account_enter_your_email_address)
      dataBinding.tvContent.text =
        getString(R.string.accout_we_will_send_the_verify_code_to_this_email_address)
    } else {
      dataBinding.llyEmail.visibility = View.GONE
      dataBinding.llyVerify.visibility = View.VISIBLE
      dataBinding.tvSubtitle.text = getString(R.string.account_enter_verification_code)
      // The address is passed as a format argument so the message shows where the code was sent.
      dataBinding.tvContent.text =
        getString(R.string.account_enter_the_verification_code, email)
    }
  }

  private fun onGetCodeClick(view: View) {
    AccountAnalytics.userClickInFullScreen(
      ScreenName.EMAIL,
      "get",
      accountSdkRuleViewModel.isAgreed()
    )
    val addr: String = dataBinding.etRegisterEmail.text.toString()
    // Bad addresses go no further; a good one is handed to showAgreeTip as a callback instead of
    // being requested directly.
    if (AccountSdkLoginUIUtil.isEmailLegal(this, addr)) {
      accountSdkRuleViewModel.showAgreeTip(this) {
        requestVerifyCode(addr)
      }
    }
  }

  private fun requestVerifyCode(addr: String) {
    // The keyboard callbacks use the email field because the address step is the one on screen
    // here.
    loginViewModel.requestEmailVerifyCode(
      this,
      addr,
      null,
      true,
      object : AccountSdkCaptchaUtil.OnKeyboardCallback {
        override fun hideKeyboard() {
          AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etRegisterEmail)
        }

        override fun showKeyboard() {
          AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etRegisterEmail)
        }
      })
  }

  private fun onBackClick(view: View?) {
    AccountAnalytics.userClickInFullScreen(
      ScreenName.EMAIL,
      "back",
      accountSdkRuleViewModel.isAgreed()
    )
    // On the code step, clearing emailLiveData makes the observer show the address step again; the
    // activity finishes only when already on the address step.
    if (!loginViewModel.emailLiveData.value.isNullOrEmpty()) {
      loginViewModel.emailLiveData.value = null
      return
    }
    finish()
  }

  private fun onResendClick(view: View?) {
    // Unlike the other clicks, this event sends no agreement state.
    AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "reget")
    // The hidden address field still holds the address, so resending reuses it; the keyboard
    // callbacks target the code field on screen.
    val email = dataBinding.etRegisterEmail.text.toString()
    loginViewModel.requestEmailVerifyCode(
      this,
      email,
      null,
      false,
      object : AccountSdkCaptchaUtil.OnKeyboardCallback {
        override fun hideKeyboard() {
          AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etLoginVerifyCode)
        }

        override fun showKeyboard() {
          AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etLoginVerifyCode)
        }
      }
    )
  }

  private fun onLoginClick(view: View) {
    AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "login")
    val email = dataBinding.etRegisterEmail.text.toString()
    val verifyCode = dataBinding.etLoginVerifyCode.text.toString()
    // The login sends the text of both fields: the address from the hidden step and the typed
    // code.
    loginViewModel.loginByVerifyCode(this, email, verifyCode, null, false, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
      override fun hideKeyboard() {
        AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etLoginVerifyCode)
      }

      override fun showKeyboard() {
        AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkLoginEmailCodeActivity, dataBinding.etLoginVerifyCode)
      }
    })
  }

  override fun getLoginViewModelClass(): Class<AccountEmailVerifyCodeViewModel> {
    return AccountEmailVerifyCodeViewModel::class.java
  }

  override fun pageTag(): Int {
    return 7
  }

  override fun onBackPressed() {
    AccountAnalytics.userClickInFullScreen(
      ScreenName.EMAIL,
      "key_back",
      accountSdkRuleViewModel.isAgreed()
    )
    // The system back key uses the same two-step rule as the top bar back button, deferring to the
    // base handler only on the address step.
    if (!loginViewModel.emailLiveData.value.isNullOrEmpty()) {
      loginViewModel.emailLiveData.value = null
      return
    }
    super.onBackPressed()
  }

  companion object {
    fun startActivity(context: Context, loginSession: LoginSession) {
      val intent = Intent(context, AccountSdkLoginEmailCodeActivity::class.java)
      intent.putExtra("login_session", loginSession)
      // Starting an activity from a context that is not an Activity requires
      // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
      if (context !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      context.startActivity(intent)
    }
  }
}
