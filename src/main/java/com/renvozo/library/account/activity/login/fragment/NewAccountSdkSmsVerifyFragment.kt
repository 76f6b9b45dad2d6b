/*
 * Shows the second step of SMS verification, where the user types the received code and it is sent
 * for checking as soon as the code view reports it complete. All state lives in an
 * AccountSdkSmsViewModel owned by the parent fragment or activity, so this screen reads the phone
 * data, scene type and timer that earlier steps already set. onViewCreated binds the phone fields,
 * wires the clicks, observes the countdown, clear and error LiveData, and then starts the timer.
 * While the timer is ticking, a back press first opens a confirmation dialog, and choosing to
 * leave replays the back key to the activity.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountVerifyCodeView

/**
 * 短信验证第二步，输入验证码页面
 */
class NewAccountSdkSmsVerifyFragment :
    BaseBindingAccountFragment<AccountsdkLoginSmsVerifyFragmentBinding>(), View.OnClickListener,
    OnKeyDownHandler {

    /**
     * Kept so that repeated back presses reuse the open dialog instead of stacking a second one; a
     * new one is built only when none exists or the old one is no longer showing.
     */
    private var accountSdkLoginVerifyDialog: AccountSdkLoginBaseDialog? = null

    /**
     * Lazy so the ViewModel is resolved on first use, after the fragment is attached, because
     * resolveViewModel calls requireActivity and would throw before that.
     */
    private val mViewModel: AccountSdkSmsViewModel by lazy { resolveViewModel(this) }

    /**
     * 是否弹过确认对话框
     */
    private var isAskedConfirmDialog = false

    /**
     * Lets onResume request the keyboard only on the first resume, not each time the fragment
     * returns to the foreground.
     */
    private var firstOnResumed = true

    /**
     * Reports the edit text inside the verify code view as this screen's focus target.
     */
    override fun getCurrentFocus(): EditText? = dataBinding.accountVerifyCodeView.editText

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_verify_fragment
    }

    companion object {
        /**
         * Bundle key under which newInstance(title) stores the title resource int.
         */
        private const val TEXT_BTN_TITLE = "text_btn_title"

        @JvmStatic
        fun newInstance(): NewAccountSdkSmsVerifyFragment {
            return NewAccountSdkSmsVerifyFragment()
        }

        @JvmStatic
        fun newInstance(title: Int): NewAccountSdkSmsVerifyFragment {
            val bundle = Bundle()
            bundle.putInt(TEXT_BTN_TITLE, title)
            return NewAccountSdkSmsVerifyFragment().also {
                it.arguments = bundle
            }
        }

        // ViewModel 由父 Fragment 持有，没有父 Fragment 时由 Activity 持有
        private fun resolveViewModel(fragment: NewAccountSdkSmsVerifyFragment): AccountSdkSmsViewModel {
            val provider = ViewModelProvider((fragment.parentFragment ?: fragment.requireActivity()))
            return provider.get(AccountSdkSmsViewModel::class.java)
        }

        /**
         * The emitted Boolean is ignored: any emission, including null, empties the code field.
         */
        private fun onClearVerifyCode(
            fragment: NewAccountSdkSmsVerifyFragment,
            aBoolean: Boolean?
        ) {
            fragment.dataBinding.accountVerifyCodeView.editText.setText("")
        }

        /**
         * The time is in milliseconds and divided by 1000 with integer division, so 59500 shows 59
         * seconds. Zero still counts as ticking and keeps the label unclickable. Only a negative
         * value switches to the clickable request-again text.
         */
        fun updateCountDown(fragment: NewAccountSdkSmsVerifyFragment, time: Long) {
            if (time >= 0) {
                fragment.dataBinding.tvRemainTime.text =
                    fragment.resources.getString(R.string.accountsdk_count_down_seconds, time / 1000)
                fragment.dataBinding.tvRemainTime.isClickable = false
            } else {
                fragment.dataBinding.tvRemainTime.text =
                    fragment.resources.getString(R.string.accountsdk_login_request_again)
                fragment.dataBinding.tvRemainTime.isClickable = true
            }

        }

        /**
         * Writes each message from errorLiveData into the hint line and replaces any earlier one.
         */
        private fun showErrorHint(fragment: NewAccountSdkSmsVerifyFragment, message: String) {
            fragment.dataBinding.tvErrorHint.text = message
        }
    }

    /**
     * Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
     * registered again when it is recreated.
     */
    private fun observeTimer() {
        //半屏广告登录使用广告主题配色倒计时颜色
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            // A colour of 0 is treated as unset, and the layout's own countdown colour is kept.
            mViewModel.adLoginSession?.btnBackgroundColor?.takeIf { it != 0 }
                ?.let { dataBinding.tvRemainTime.setTextColor(it) }
        }

        mViewModel.countDownTimerLiveData.observe(
            viewLifecycleOwner,
            Observer { updateCountDown(this, it) }
        )
        mViewModel.clearVerifyCodeLiveData.observe(
            viewLifecycleOwner,
            Observer { onClearVerifyCode(this, it) }
        )
    }

    private fun showLoginBaseDialog(activity: Activity, event: KeyEvent?) {
        if (accountSdkLoginVerifyDialog == null || accountSdkLoginVerifyDialog?.isShowing == false) {

            // Set only on the SMS_VERIFY screen, so analytics run only there. Each button clears
            // it after logging, so a dismiss that follows a button click does not also log
            // key_back.
            var currentPage: AccountAccessPage? = null
            if (mViewModel.screenName == ScreenName.SMS_VERIFY) {
                currentPage = AccountAccessPage(mViewModel.sceneType, mViewModel.screenName)
                    .currentPage(ScreenName.QUIT_SMS_ALERT)
                AccountAnalytics.accessPage(currentPage)
            }

            accountSdkLoginVerifyDialog = AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
                .setContent(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
                .setCancel(activity.resources.getString(R.string.accountsdk_back))
                .setSure(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setHorizontalButtonLayout(true)
                .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onCancelClick() {
                        currentPage?.let {
                            AccountAnalytics.userClick(it.elementName("back"))
                        }
                        currentPage = null
                        // Set before the back key is replayed, so onKeyDown lets that key through
                        // instead of opening the dialog again.
                        isAskedConfirmDialog = true
                        mViewModel.statisticBackEvent(activity, event != null)
                        // When the original event was null, a synthetic ACTION_DOWN back event is
                        // built for the activity.
                        activity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    }

                    override fun onSureClick() {
                        currentPage?.let {
                            AccountAnalytics.userClick(it.elementName("hold"))
                        }
                        currentPage = null
                    }

                    override fun onOtherClick() {

                    }

                })
                .create()
            accountSdkLoginVerifyDialog?.setOnDismissListener {
                currentPage?.let {
                    AccountAnalytics.userClick(it.elementName("key_back"))
                }
                currentPage = null
            }
            accountSdkLoginVerifyDialog?.show()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_voice_code -> {
                dataBinding.accountVerifyCodeView.editText.setText("")
                // The input is cleared first so a stale SMS code is not submitted alongside the
                // voice code request.
                activity?.let {
                    mViewModel.requestVoiceVerifyCode(activity as BaseAccountSdkActivity)
                }
            }
            R.id.tv_remain_time -> {
                // Reachable only after the countdown goes negative, because updateCountDown keeps
                // this view unclickable while time is zero or more.
                mViewModel.requestSmsVerifyCode(activity as BaseAccountSdkActivity)
            }
        }
    }

    /**
     * Verification runs only when the activity is a BaseAccountSdkActivity that is still attached
     * and canNetWording returns true. Otherwise the completed code is silently dropped. The
     * keyboard callback lets the captcha flow hide and reshow the keyboard on the code field.
     */
    private fun startVerify(verifyCode: String) {
        (activity as BaseAccountSdkActivity?)?.takeIf {
            AccountSdkLoginUtil.canNetWording(
                it,
                mViewModel.sceneType == SceneType.FULL_SCREEN
            )
        }?.let { baseActivity ->
            mViewModel.startVerify(baseActivity, verifyCode, false, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun showKeyboard() {
                    this@NewAccountSdkSmsVerifyFragment.showKeyboard(dataBinding.accountVerifyCodeView.editText)
                }

                override fun hideKeyboard() {
                    this@NewAccountSdkSmsVerifyFragment.hideKeyboard(dataBinding.accountVerifyCodeView.editText)
                }

            })
        }
    }

    /**
     * Returns true to consume the back key only when the timer is ticking and the dialog has not
     * yet been confirmed. Any other key or state returns false, so the host handles it normally.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 将返回事件交给此页处理，弹窗提示是否放弃此次登录。
        if ((keyCode == KeyEvent.KEYCODE_BACK && mViewModel.isOnTick && !isAskedConfirmDialog)) {
            showLoginBaseDialog(requireActivity(), event)
            return true
        }
        return false
    }

    override fun onResume() {
        if (firstOnResumed) {
            // The flag is set before super.onResume runs, and only on the first resume.
            mShowKeyboard = true
            firstOnResumed = false
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.viewType = 2
        // Reset on every view creation, so a recreated view asks for confirmation again.
        isAskedConfirmDialog = false
        dataBinding.sceneType = mViewModel.sceneType
        dataBinding.areaCode = mViewModel.verifyPhoneDataBeanLiveData.value?.phoneCC
        dataBinding.phoneNumber =
            mViewModel.verifyPhoneDataBeanLiveData.value?.phoneEncode
        // The login flag is true only when the shared ViewModel is the login subtype.
        dataBinding.setLogin(mViewModel is AccountSdkSmsLoginViewModel)

        //广告登录使用广告主题匹配按钮字体颜色
        mViewModel.adLoginSession?.let {
            // Zero again means no theme colour, so the layout's text colour stays.
            if (it.otherBtnTextColor != 0) {
                dataBinding.tvLoginVoiceCode.setTextColor(it.otherBtnTextColor)
            }
        }
        dataBinding.tvLoginVoiceCode.visibility =
            if (mViewModel.isShowVoiceCode()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        dataBinding.tvLoginVoiceCode.setOnClickListener(this)
        dataBinding.tvRemainTime.setOnClickListener(this)
        // Observers are attached before startTimer so the first countdown value is already shown.
        observeTimer()
        // Runs each time the view is created, so returning to this screen restarts the countdown.
        mViewModel.startTimer(60L)
        dataBinding.accountVerifyCodeView.setOnVerifyCodeCompleteLister(object :
            AccountVerifyCodeView.OnVerifyCodeCompleteLister {
            // Fires once the code view reports a complete code, and verification starts
            // immediately with no extra button.
            override fun onComplete(verifyCode: String) {
                startVerify(verifyCode)
            }

        })
        // Errors from verification or code requests appear in the hint below the input.
        mViewModel.errorLiveData.observe(
            viewLifecycleOwner,
            Observer { showErrorHint(this, it) }
        )
    }

}
