/*
 * Handles the phone-number input on the SMS login page: an edit field and a get-code button that
 * asks AccountSdkSmsViewModel to start verification. Both view models are scoped to the parent
 * fragment if there is one, otherwise to the activity, so the state they hold is shared with the
 * surrounding screen. A TextWatcher keeps lastPhoneNumber in sync and forwards each change to the
 * view model. The click handler then validates the number, checks the network and logs analytics.
 * When the agreement layout is shown, it routes through AccountSdkRuleViewModel.showAgreeTip
 * before requesting the code.
 */
package com.renvozo.library.account.activity.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountCustomPressedTextView
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

/**
 * 短信登录页面的输入部分
 */
class AccountSdkSmsInputFragment : AccountSdkBaseFragment() {

    /**
     * Assigned in onViewCreated; onResume, getCurrentFocus and the text watcher all rely on that
     * having happened.
     */
    private lateinit var tvLoginPhone: AccountSdkClearEditText
    private lateinit var btnLoginGetSms: AccountCustomPressedTextView

    /**
     * Created on first access, which needs the fragment to be attached because the owner is the
     * parent fragment or the activity.
     */
    private val mViewModel: AccountSdkSmsViewModel by lazy { createMViewModel(this) }
    /**
     * Built once on the first invalid number and reused for later errors.
     */
    private var mAccountSdkLoginPhoneDialog: AccountSdkLoginBaseDialog? = null

    private val agreeRuleViewModel: AccountSdkRuleViewModel by lazy {
        createAgreeRuleViewModel(this)
    }

    private val baseActivity: BaseAccountSdkActivity get() = getActivity() as BaseAccountSdkActivity

    //上次的编辑框的内容
    private var lastPhoneNumber: String = ""
    /**
     * Nothing in this class reassigns it, so validation and the phone filters always use 86.
     */
    private var lastAreaCode: String = "86"

    /**
     * The check order matters. An invalid number returns after validation has shown its toast or
     * dialog. Analytics are logged before the agreement tip, so they fire even if the user never
     * agrees.
     */
    private fun onGetSmsClick(fragment: AccountSdkSmsInputFragment, view: View) {
        val baseActivity = fragment.baseActivity
        if (!isPhoneNumLegal(lastAreaCode, lastPhoneNumber)) return
        if (!AccountSdkLoginUtil.canNetWording(fragment.baseActivity, true)) {
            return
        }
        //上报发送验证码的统计
        mViewModel.analyticsGetSmsCode()
        //需要展示勾协议的页面时，先提示勾选协议
        if (mViewModel.isShowAgreeLayout()) {
            // The request starts only from the callback passed to showAgreeTip.
            agreeRuleViewModel.showAgreeTip(baseActivity) {
                startGetSms(baseActivity)
            }
        } else {
            startGetSms(baseActivity)
        }
    }

    override fun getCurrentFocus(): EditText? {
        return tvLoginPhone
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.accountsdk_ad_login_screen_sms_input_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard state is stored in the view model, which outlives this fragment's view, and
        // onResume restores it.
        mViewModel.showKeyboard = mShowKeyboard
    }

    override fun onResume() {
        mShowKeyboard = mViewModel.showKeyboard
        //未显示键盘时让输入框获取焦点
        if (!mShowKeyboard) {
            // When no keyboard was showing, focus goes to the phone field instead.
            tvLoginPhone.requestFocus()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLoginGetSms = view.findViewById<AccountCustomPressedTextView>(R.id.btn_login_get_sms)
        tvLoginPhone = view.findViewById<AccountSdkClearEditText>(R.id.et_login_phone)
        //设置hint
        AccountSdkTipsUtil.setEditTextHintTextSize(tvLoginPhone, getString(R.string.accountsdk_login_phone), 16)
        //设置短信登录页面的type
        mViewModel.viewType = 1
        //添加输入变化事件
        addTextChangeListener()


        // The text watcher is already attached, so setText here also updates lastPhoneNumber,
        // notifies the view model and refreshes the button for the prefilled number.
        val bean = mViewModel.verifyPhoneDataBeanLiveData.value

        if (bean != null && !TextUtils.isEmpty(bean.phoneNum)) {
            tvLoginPhone.setText(bean.phoneNum)
        }
        // Places the cursor at the end of any prefilled text, or at 0 when the field is empty.
        tvLoginPhone.setSelection(tvLoginPhone.text?.length ?: 0)

        //如果是广告登录，需要设置颜色和文案
        val adSession = mViewModel.adLoginSession
        // An empty title, a zero colour or a null drawable each leave the layout's default for
        // that property.
        if (adSession != null) {
            if (adSession.btnTitle.isNotEmpty()) {
                btnLoginGetSms.text = adSession.btnTitle
            }
            if (adSession.btnTextColor != 0) {
                btnLoginGetSms.setTextColor(adSession.btnTextColor)
            }
            adSession.btnBackgroundDrawable?.let {
                btnLoginGetSms.background = it
            }
        }

        btnLoginGetSms.setOnClickListener { view1 -> onGetSmsClick(this, view1) }

        //添加输入变化事件
        addTextChangeListener()
        //设置 勾选 协议规则的fragment
        initAgreeRuleLayout()
        // Uses the fixed area code, so the filters always follow the rules for 86.
        AccountSdkLoginUIUtil.setPhoneFilters(getActivity(), lastAreaCode, tvLoginPhone)

    }


    /**
     * 添加事件变化监听
     */
    private fun addTextChangeListener() {
        tvLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The trimmed text is what validation and gotoVerify later use, so surrounding
                // spaces never reach the request.
                lastPhoneNumber = tvLoginPhone.text.toString().trim()
                mViewModel.onPhoneChanged(lastAreaCode, lastPhoneNumber)
                // updateUI receives whether the trimmed number is non-empty; a field holding only
                // spaces counts as empty.
                btnLoginGetSms.updateUI(lastPhoneNumber.isNotEmpty())
            }

        })
    }

    /**
     * 初始化展示 勾选协议 的fragment
     */
    private fun initAgreeRuleLayout() {
        //判断是否展示协议勾选页面，以及是否已添加
        val isShowAgreeRural: Boolean = mViewModel.isShowAgreeLayout()
        // Adds nothing when agreement is not required or the container already holds a fragment,
        // which prevents a duplicate after the child fragment manager restores its state.
        if (!isShowAgreeRural || null != childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content)) {
            return
        }
        childFragmentManager.beginTransaction().apply {
            add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())

        }.commitAllowingStateLoss()
    }

    /**
     * 判断手机号
     */
    private fun isPhoneNumLegal(areaCode: String, phoneNum: String): Boolean {
        // Full-screen scenes defer to the shared utility; every other scene runs the simpler
        // checks below.
        if (mViewModel.sceneType == SceneType.FULL_SCREEN) {
            return AccountSdkLoginUIUtil.isPhoneNumLegal(baseActivity, areaCode, phoneNum)
        } else {
            // 非全屏 验证逻辑
            if (TextUtils.isEmpty(phoneNum)) {
                baseActivity.toastOnUIThreadCenter(
                    baseActivity.resources.getString(R.string.accountsdk_login_phone_null))
                return false
            }
            // For 86 or +86 the number must start with 1 and be exactly 11 characters long. For
            // example, 1381234567 has 10 characters, so it fails and the dialog appears. Any other
            // area code only needs a non-empty number.
            if (!TextUtils.isEmpty(areaCode) && ("86" == areaCode || "+86" == areaCode)) {
                if (!phoneNum.startsWith("1") || phoneNum.length != 11) {
                    //提示dialog
                    showLoginPhoneDialog(baseActivity)
                    return false
                }
            }
            return true
        }

    }

    /**
     * 展示手机号格式错误的dialog
     */
    private fun showLoginPhoneDialog(baseActivity: BaseAccountSdkActivity) {
        // Confirming opens the full-screen SMS login activity with a new session. Cancel and the
        // other button add no behaviour of their own.
        if (mAccountSdkLoginPhoneDialog == null) {
            mAccountSdkLoginPhoneDialog = AccountSdkLoginBaseDialog.Builder(activity)
                .setTitle(baseActivity.getString(R.string.accountsdk_login_dialog_title))
                .setContent(baseActivity.getString(R.string.accountsdk_login_phone_dialog_content))
                .setCancel(baseActivity.getString(R.string.accountsdk_cancel))
                .setSure(baseActivity.getString(R.string.accountsdk_login_phone_dialog_confirm))
                .setHorizontalButtonLayout(true).setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onCancelClick() {
                    }

                    override fun onOtherClick() {
                    }

                    override fun onSureClick() {
                        AccountSdkLoginSmsActivity.start(
                            baseActivity,
                            LoginSession(LoginBuilder(UI.FULL_SCREEN))
                        )
                    }
                }).create()
        }
        mAccountSdkLoginPhoneDialog?.show()
    }

    /**
     * The keyboard callbacks always act on tvLoginPhone, so the captcha flow can hide the keyboard
     * and show it again on the phone field.
     */
    private fun startGetSms(baseActivity: BaseAccountSdkActivity) {
        mViewModel.gotoVerify(
            baseActivity, lastAreaCode, lastPhoneNumber,
            object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun hideKeyboard() {
                    this@AccountSdkSmsInputFragment.hideKeyboard(tvLoginPhone)
                }

                override fun showKeyboard() {
                    this@AccountSdkSmsInputFragment.showKeyboard(tvLoginPhone)
                }

            })
    }

    companion object {

        private fun createMViewModel(fragment: AccountSdkSmsInputFragment): AccountSdkSmsViewModel {
            // Uses the parent fragment as the owner when this fragment is nested, otherwise the
            // activity. createAgreeRuleViewModel applies the same rule, so both view models share
            // one scope.
            return ViewModelProvider(
                fragment.parentFragment?.let {
                    return@let it
                } ?: run {
                    fragment.requireActivity()
                }).get(AccountSdkSmsViewModel::class.java)
        }

        private fun createAgreeRuleViewModel(fragment: AccountSdkSmsInputFragment): AccountSdkRuleViewModel {
            return ViewModelProvider(
                fragment.parentFragment?.let {
                    return@let it
                } ?: run {
                    fragment.requireActivity()
                }).get(AccountSdkRuleViewModel::class.java)
        }
    }

}
