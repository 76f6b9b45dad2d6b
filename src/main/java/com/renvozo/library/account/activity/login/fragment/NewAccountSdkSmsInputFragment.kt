/*
 * Phone-number entry screen for SMS login. It picks an area code to show, keeps the get-SMS button
 * in step with the input and, on tap, checks the number and passes it to the shared SMS view model
 * to start verification. Both view models come from the parent fragment, or from the activity when
 * there is no parent, so screens under the same owner share one instance. onViewCreated fills the
 * fields and wires listeners and child fragments, onActivityResult applies a picked country code,
 * and onPause/onResume carry the keyboard flag through the view model. Every action reads the area
 * code from its label and strips the "+" before use.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText

class NewAccountSdkSmsInputFragment : BaseBindingAccountFragment<AccountsdkLoginSmsInputFragmentBinding>(), View.OnClickListener {

    /**
     * Lazy, so the owner lookup happens on first use; requireActivity throws if that first use
     * comes before the fragment is attached.
     */
    private val mViewModel: AccountSdkSmsViewModel by lazy { resolveMViewModel(this) }
    private val agreeRuleViewModel: AccountSdkRuleViewModel by lazy { resolveAgreeRuleViewModel(this) }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_input_fragment


    /**
     * Each child is added only while its container is empty, so a recreated view whose children
     * were restored by the child fragment manager does not get a second copy. The third-party
     * panel needs loginSession to be set whenever it is shown.
     */
    private fun initAgreeRuleLayout() {
        if (mViewModel.isShowAgreeLayout() && childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        }
        if (mViewModel.isShowThirdPartyLogin() && childFragmentManager.findFragmentById(R.id.fly_platform_login) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(mViewModel.loginSession!!))
                .commitAllowingStateLoss()
        }
    }


    override fun getCurrentFocus(): EditText {
        return dataBinding.etLoginPhone
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.d("onActivityResult : $requestCode , $resultCode")
        // Only the country-picker request is handled. The bean is read from the "MOBILE_CODE_BEAN"
        // extra. For example, code "44" is sent to the view model with the current phone text, and
        // the label becomes "+44".
        if (requestCode == REQ_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mobileCodeBean = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.d("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                if (mobileCodeBean != null) {
                    val code = mobileCodeBean.code
                    mViewModel.onPhoneChanged(code!!, dataBinding.etLoginPhone.text.toString())
                    dataBinding.tvLoginAreacode.text = String.format("+%s", code)
                }
            } else if (data == null) {
                AccountSdkLog.w("onActivityResult -> data is null ")
            }
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        val activity = baseActivity
        if (id == R.id.tv_login_areacode) {
            mViewModel.getAreaCode(activity,this)
        } else if (id == R.id.btn_login_get_sms) {
            // "+86" applies only when the label text is null; a blank label gives an empty area
            // string, which still goes to the legality check.
            val areaCode = dataBinding.tvLoginAreacode.text?.toString() ?: "+86"
            val strArea = areaCode.replace("+", "").trim()
            val phoneNum = dataBinding.etLoginPhone.text.toString().trim()
            // Both the number check and the network check must pass; the network check is told
            // whether the scene is full screen. The analytics event fires before any agreement
            // prompt, so it is recorded even if the user never agrees.
            if (AccountSdkLoginUIUtil.isPhoneNumLegal(activity, strArea, phoneNum)
                && AccountSdkLoginUtil.canNetWording(activity, mViewModel.sceneType == SceneType.FULL_SCREEN)) {
                mViewModel.analyticsGetSmsCode()
                // With the agreement layout shown, the SMS request runs only from the showAgreeTip
                // callback.
                if (mViewModel.isShowAgreeLayout()) {
                    agreeRuleViewModel.showAgreeTip(activity) {
                        startGetSms(activity)
                    }
                } else {
                    startGetSms(activity)
                }
            }
        } else if (id == R.id.tv_phone_unavailable1 || id == R.id.iv_arrow) {
            AccountSdkH5Router.startPhoneUnavailable(view.context)
        } else if (id == R.id.btn_login_by_password || id == R.id.tv_login_by_password) {
            // Without a login session, the password-login tap does nothing.
            if (mViewModel.loginSession != null) {
                AccountSdkLoginRouter.phonePasswordLogin(view.context, mViewModel.loginSession!!)
            }
        }
    }



    override fun onPause() {
        super.onPause()
        // Stores the keyboard flag in the view model, which outlives this view.
        mViewModel.showKeyboard = mShowKeyboard
    }

    override fun onResume() {
        // The flag is restored before super.onResume runs. The phone field takes focus only when
        // the flag is false.
        mShowKeyboard = mViewModel.showKeyboard
        if (!mShowKeyboard) {
            dataBinding.etLoginPhone.requestFocus()
        }
        super.onResume()
        AccountSdkLoginUIUtil.setPhoneFilters(activity, dataBinding.tvLoginAreacode.text.toString(), dataBinding.etLoginPhone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccountSdkTipsUtil.setEditTextHintTextSize(dataBinding.etLoginPhone, getString(R.string.accountsdk_login_phone), 16)
        mViewModel.viewType = 1
        // When no phone number was passed in, the label takes the first non-empty choice in this
        // order: the code remembered by the picker, the history user's phone_cc (skipped when it
        // is "0"), the configured default, and then phoneExtra.areaCode. If none is set, the label
        // keeps its layout text. For example, a history phone_cc of "886" shows "+886".
        if (mViewModel.phoneExtra?.phoneNumber.isNullOrEmpty()) {
            //如果本地存在用户选择的地区码 且 phoneCC未填充，则填充该地区码
            AccountSdkMobilePhoneCodeActivity.userChooseAreaCode?.takeIf { it.isNotEmpty() }?.let {
                dataBinding.tvLoginAreacode.text = String.format("+%s", it)
            } ?: run {
                //选择区号：历史用户信息>默认 area_code>上个界面传来的默认区号
                AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()?.phone_cc?.takeIf { it.isNotEmpty() && it != "0" }?.let {
                    dataBinding.tvLoginAreacode.text = String.format("+%s", it)
                } ?: run {
                    AccountSdkConfigurationUtil.DEFAULT_AREA_CODE?.takeIf { it.isNotEmpty() }?.let {
                        dataBinding.tvLoginAreacode.text = String.format("+%s", it)
                    } ?: run {
                        mViewModel.phoneExtra?.areaCode?.takeIf { it.isNotEmpty() }?.let {
                            if (it.startsWith("+")) dataBinding.tvLoginAreacode.text = it else dataBinding.tvLoginAreacode.text = String.format("+%s", it)
                        }
                    }
                }
            }
        } else {
            // 传入了手机号时使用一同传入的区号
            mViewModel.phoneExtra!!.areaCode?.takeIf { it.isNotEmpty() }?.let {
                // A code passed with a leading "+" is shown as it is; otherwise one "+" is added.
                if (it.startsWith("+")) dataBinding.tvLoginAreacode.text = it else dataBinding.tvLoginAreacode.text = String.format("+%s", it)
            }
        }
        // Values already held in verifyPhoneDataBeanLiveData are applied last, so they override
        // the area code chosen above: "1" becomes "+1" and "+1" is kept. They also prefill the
        // number.
        mViewModel.verifyPhoneDataBeanLiveData.value?.let {
            it.phoneCC?.takeIf { it.isNotEmpty() }?.let { phoneCC ->
                if (phoneCC.startsWith("+")) dataBinding.tvLoginAreacode.text = phoneCC else dataBinding.tvLoginAreacode.text = String.format("+%s", phoneCC)
            }
            it.phoneNum?.takeIf { it.isNotEmpty() }?.let { phoneNum -> dataBinding.etLoginPhone.setText(phoneNum) }
        }
        dataBinding.tvLoginByPassword.setOnClickListener(this)
        dataBinding.tvLoginAreacode.setOnClickListener(this)
        dataBinding.btnLoginGetSms.setOnClickListener(this)
        dataBinding.etLoginPhone.addTextChangedListener(object : AccountSdkClearEditText.AfterTextChangedListener() {
            override fun afterTextChanged(s: Editable) {
                setButtonEnable()
            }
        })
        // Run once so the button state matches the prefilled text before any typing.
        setButtonEnable()
        initAgreeRuleLayout()
        dataBinding.sceneType = mViewModel.sceneType
        mViewModel.initView(baseActivity, dataBinding)
        // Puts the cursor after any prefilled digits.
        dataBinding.etLoginPhone.setSelection(dataBinding.etLoginPhone.text?.length ?: 0)
        val areaCode = dataBinding.tvLoginAreacode.text?.toString() ?: "+86"
        val strArea = areaCode.replace("+", "").trim()
        AccountSdkLoginUIUtil.setPhoneFilters(activity, strArea, dataBinding.etLoginPhone)

        // The phone field's left padding follows the area-code label's width, so typed digits
        // start after the label; for example, a label 120 px wide gives a padding of 120. The
        // equality check skips setPadding calls that would not change anything.
        dataBinding.tvLoginAreacode.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            if (dataBinding.etLoginPhone.paddingLeft != (right - left)) {
                dataBinding.etLoginPhone.setPadding((right - left), dataBinding.etLoginPhone.paddingTop, dataBinding.etLoginPhone.paddingRight, dataBinding.etLoginPhone.paddingBottom)
            }
        }

        dataBinding.btnLoginByPassword.setOnClickListener(this)
        dataBinding.tvPhoneUnavailable1.setOnClickListener(this)
        dataBinding.ivArrow.setOnClickListener(this)
    }


    private val baseActivity get() = activity as BaseAccountSdkActivity

    /**
     * Runs on every text change and pushes the area code and number to the view model. The button
     * is enabled only when both are non-empty after trimming, so a label of just "+" keeps it
     * disabled.
     */
    private fun setButtonEnable() {
        val areaCode = dataBinding.tvLoginAreacode.text?.toString() ?: "+86"
        val phoneArea = areaCode.replace("+", "").trim()
        val phoneNum = dataBinding.etLoginPhone.text.toString().trim()
        mViewModel.onPhoneChanged(phoneArea, phoneNum)
        val update = phoneArea.isNotEmpty() && phoneNum.isNotEmpty()
        AccountSdkLoginUIUtil.setButtonState(update, dataBinding.btnLoginGetSms)

    }

    /**
     * Reads the fields again instead of reusing the values checked in onClick, because the
     * agreement callback may run later. The keyboard callbacks hide or show the keyboard on the
     * phone field.
     */
    private fun startGetSms(activity: BaseAccountSdkActivity) {
        val areaCode = dataBinding.tvLoginAreacode.text?.toString() ?: "+86"
        val strArea = areaCode.replace("+", "").trim()
        val phoneNum = dataBinding.etLoginPhone.text.toString().trim()
        mViewModel.gotoVerify(activity, strArea, phoneNum, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
            override fun hideKeyboard() {
                this@NewAccountSdkSmsInputFragment.hideKeyboard(dataBinding.etLoginPhone)
            }
            override fun showKeyboard() {
                this@NewAccountSdkSmsInputFragment.showKeyboard(dataBinding.etLoginPhone)
            }
        })
    }

    companion object {
        /**
         * Checked in onActivityResult to recognise the country-picker result.
         */
        const val REQ_CODE_COUNTRY_CODE = 17

        @JvmStatic
        fun newInstance(): NewAccountSdkSmsInputFragment {
            return NewAccountSdkSmsInputFragment()
        }


        private fun resolveAgreeRuleViewModel(fragment: NewAccountSdkSmsInputFragment): AccountSdkRuleViewModel {
            // The parent fragment wins over the activity as owner, so a nested instance shares
            // state with its parent's other children.
            val ownerActivity: ViewModelStoreOwner = fragment.parentFragment ?: fragment.requireActivity()
            return ViewModelProvider(ownerActivity)[AccountSdkRuleViewModel::class.java]
        }

        private fun resolveMViewModel(fragment: NewAccountSdkSmsInputFragment): AccountSdkSmsViewModel {
            val ownerActivity: ViewModelStoreOwner = fragment.parentFragment ?: fragment.requireActivity()
            return ViewModelProvider(ownerActivity)[AccountSdkSmsViewModel::class.java]
        }
    }
}
