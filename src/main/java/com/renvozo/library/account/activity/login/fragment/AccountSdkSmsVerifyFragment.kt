/*
 * Drives the verification-code step of login: the user types a code, a resend countdown runs, and
 * the shared AccountSdkSmsViewModel does the requests, verification and error handling.
 * onCreateView gets the view model and reuses a cached view, then onViewCreated wires the buttons,
 * the timer observers, a first 60 countdown and the input watcher, in that order. The view model
 * pushes countdown ticks, clear-input signals and error strings back through LiveData. Pressing
 * back while the countdown runs opens a confirm dialog once; choosing to leave replays the back
 * key to the activity.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountCustomPressedTextView
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

/**
 * 短信/语音验证码框架
 */
class AccountSdkSmsVerifyFragment : AccountSdkBaseFragment(), View.OnClickListener, OnKeyDownHandler {

    private lateinit var btnStartVerify: AccountCustomPressedTextView  // 点击登录
    private lateinit var tvLoginTime: TextView  // 重发验证时间

    //验证码输入
    private var etInputCode: EditText? = null
    private var contentView: View? = null

    /**
     * Set only when the user leaves from the confirm dialog, so the replayed back key passes
     * through onKeyDown; onViewCreated resets it each time the view is built.
     */
    var isAskedConfirmDialog = false

    lateinit var mViewModel: AccountSdkSmsViewModel

    companion object {

        private const val TEXT_BTN_TITLE = "text_btn_title"

        @JvmStatic
        fun newInstance() = AccountSdkSmsVerifyFragment()

        @JvmStatic
        fun newInstance(@StringRes text: Int): AccountSdkSmsVerifyFragment {
            val args = Bundle()
            args.putInt(TEXT_BTN_TITLE, text)
            val fragment = AccountSdkSmsVerifyFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login_get_sms -> { // 立即登录按钮
                startVerify(true)
            }
            // Stops the SMS countdown and clears the typed code before asking for a voice code.
            R.id.tv_login_voice_code -> {
                mViewModel.cancelTimer()
                etInputCode?.setText("")
                activity?.let { mViewModel.requestVoiceVerifyCode(it as BaseAccountSdkActivity) }
            }
            // Asks for a new SMS code; updateCountDown makes this view clickable only after the
            // countdown has ended.
            R.id.tv_remain_time -> {
                mViewModel.requestSmsVerifyCode(activity as BaseAccountSdkActivity)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the parent fragment when there is one, else the activity, so timer and session
        // state are shared with that owner and outlive this view.
        mViewModel = ViewModelProvider(parentFragment ?: requireActivity()).get(
            AccountSdkSmsViewModel::class.java
        )
        // The inflated view is cached and returned again when the view is recreated, which is why
        // initInputCode must not add a second text watcher.
        if (contentView == null) {
            contentView = inflater.inflate(
                R.layout.accountsdk_ad_login_screen_sms_verify_fragment,
                container,
                false
            )
        }
        return contentView
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only while the countdown is running and the user has not
            // yet confirmed leaving; any other key, or later presses, return false and go to the
            // caller.
            if (mViewModel.isOnTick && !isAskedConfirmDialog) {
                showLoginBaseDialog(requireActivity(), event)
                return true
            }
        }
        return false
    }

    private var firstOnResumed = true
    override fun onResume() {
        // mShowKeyboard is set before super.onResume only on the first resume, so later resumes
        // leave it as it is.
        if (firstOnResumed) {
            mShowKeyboard = true
            firstOnResumed = false
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.viewType = 2
        isAskedConfirmDialog = false
        // bindViewsEvent must run first because observeTimer and the input watcher use the
        // lateinit tvLoginTime and btnStartVerify.
        bindViewsEvent(view)
        observeTimer()
        startOrUpdateTimer(60)
        initInputCode(view)
        // Runs after bindViewsEvent, so a title passed to newInstance overrides the session's
        // btnTitle.
        arguments?.getInt(TEXT_BTN_TITLE)?.let {
            if (it != 0) {
                btnStartVerify.text = getString(it)
            }
        }
        btnStartVerify.setOnClickListener(this)
        // Only non-empty error strings are passed to loginErrorAction.
        mViewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (it!!.isNotEmpty()) {
                mViewModel.loginErrorAction(requireActivity() as BaseAccountSdkActivity, it)
            }
        }

    }

    private fun startOrUpdateTimer(time: Long) {
        mViewModel.startTimer(time)
    }

    /**
     * Valid only after initInputCode has set etInputCode; before that the non-null assertion
     * throws.
     */
    override fun getCurrentFocus(): EditText = this.etInputCode!!


    private fun bindViewsEvent(view: View) {
        btnStartVerify = view.findViewById(R.id.btn_login_get_sms)
        val tvLoginVoiceCode: TextView = view.findViewById(R.id.tv_login_voice_code)
        tvLoginTime = view.findViewById(R.id.tv_remain_time)
        // Zero colors and empty titles count as not set, so the layout's own values stay.
        mViewModel.adLoginSession?.let {
            if (it.btnTitle.isNotEmpty()) {
                btnStartVerify.text = it.btnTitle
            }
            if (it.btnTextColor != 0) {
                btnStartVerify.setTextColor(it.btnTextColor)
            }
            if(it.otherBtnTextColor !=0){
                tvLoginVoiceCode.setTextColor(it.otherBtnTextColor)
            }
            it.btnBackgroundDrawable?.let {
                btnStartVerify.background = it
            }
        }
        // The button starts in the false state and only turns true once four or more characters
        // are typed.
        btnStartVerify.updateUI(false)

        // Shows the voice-code option only when isShowVoiceCode() returns true.
        tvLoginVoiceCode.visibility = if (mViewModel.isShowVoiceCode()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvLoginVoiceCode.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)
    }

    private fun initInputCode(view: View) {
        // True only when no input has been bound yet, that is on the first view, because the
        // cached view keeps the same EditText and one watcher is enough.
        val isEtInputCodeInitDone = etInputCode == null
        etInputCode = view.findViewById<View>(R.id.et_input_code) as EditText
        if (isEtInputCodeInitDone) {
            AccountSdkTipsUtil.setEditTextHintTextSize(
                etInputCode,
                getString(R.string.accountsdk_login_verify),
                16
            )
            etInputCode?.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    btnStartVerify.updateUI(s.length >= 4)
                    // Submits on its own once the code reaches four characters, with byClick
                    // false; for example, typing the 4th digit calls startVerify(false), and a 5th
                    // digit calls it again.
                    if (s.length >= 4) {
                        startVerify(false)
                    }
                }
            })
        }
    }

    private fun observeTimer() {
        // In the half-screen ad scene the countdown text takes the session's button background
        // color when that color is non-zero.
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            val mColor = mViewModel.adLoginSession?.btnBackgroundColor ?: 0
            if (mColor != 0) {
                tvLoginTime.setTextColor(mColor)
            }
        }
        mViewModel.countDownTimerLiveData.observe(viewLifecycleOwner) {
            updateCountDown(it)
        }
        mViewModel.clearVerifyCodeLiveData.observe(viewLifecycleOwner) {
            clearInputText(it)
        }
    }

    /**
     * Clears the input whatever Boolean is emitted.
     */
    private fun clearInputText(it: Boolean) {
        etInputCode?.setText("")
    }

    private fun updateCountDown(millisUntilFinished: Long) {
        // Non-negative values show whole seconds by integer division, so 59500 shows 59 and the
        // view is not clickable; a negative value shows the retry text and enables resending.
        if (millisUntilFinished >= 0) {
            tvLoginTime.text =
                resources.getString(R.string.accountsdk_count_down_seconds, millisUntilFinished / 1000)
            tvLoginTime.isClickable = false
        } else {
            tvLoginTime.text = resources.getString(R.string.accountsdk_login_request_again)
            tvLoginTime.isClickable = true
        }
    }

    private fun showLoginBaseDialog(activity: Activity, event: KeyEvent?) {
        // Holds the analytics page only when the screen is SMS_VERIFY; each click handler clears
        // it after logging, so the dismiss listener logs "key_back" only when no button click has
        // logged first.
        var isSubmitAccessEvent: AccountAccessPage? = null
        mViewModel.screenName?.let { screenName ->
            if (ScreenName.SMS_VERIFY == screenName) {
                isSubmitAccessEvent =
                    AccountAccessPage(mViewModel.sceneType, screenName).currentPage(ScreenName.QUIT_SMS_ALERT)
                isSubmitAccessEvent?.let { AccountAnalytics.accessPage(it) }
            }
        }
        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
            .setContent(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
            .setCancel(activity.resources.getString(R.string.accountsdk_back))
            .setSure(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    isSubmitAccessEvent?.let {
                        AccountAnalytics.userClick(it.elementName("hold"))
                    }
                    isSubmitAccessEvent = null
                }

                override fun onCancelClick() {
                    isSubmitAccessEvent?.let {
                        AccountAnalytics.userClick(it.elementName("back"))
                    }
                    //点击时标记为已询问过
                    isAskedConfirmDialog = true
                    mViewModel.statisticBackEvent(activity, event != null)
                    // When the dialog came from a call with no event, a new ACTION_DOWN back event
                    // is built for the replay.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    isSubmitAccessEvent = null
                }

                override fun onOtherClick() {}
            })
            .create()
            .apply {
                setOnDismissListener {
                    isSubmitAccessEvent?.let {
                        AccountAnalytics.userClick(it.elementName("key_back"))
                    }
                    isSubmitAccessEvent = null
                }
                show()
            }
    }

    /**
     * 点击登录按钮
     */
    private fun startVerify(byClick: Boolean) {
        // Stops quietly when the fragment is detached or the network check fails.
        val activity = activity as BaseAccountSdkActivity? ?: return
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) {
            return
        }
        // The view model gets the current text plus callbacks that let it hide or show the
        // keyboard for etInputCode.
        mViewModel.startVerify(activity, etInputCode?.text!!.toString(), byClick, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
            override fun hideKeyboard() {
                this@AccountSdkSmsVerifyFragment.hideKeyboard(etInputCode)
            }

            override fun showKeyboard() {
                this@AccountSdkSmsVerifyFragment.showKeyboard(etInputCode)
            }
        })
    }

}
