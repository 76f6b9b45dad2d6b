/*
 * Hosts the half-screen phone-binding flow by swapping an SMS input child and an SMS verify child
 * into fragment_content. The view model drives the swap: a verify-phone bean shows the verify
 * page, while a null bean or a bind failure shows the input page again. The back key and the
 * title-bar buttons first offer the event to the current child. If the child does not take it, the
 * verify page falls back to input; otherwise a statistic is reported and goBack picks cancel, skip
 * or finish by bindUIMode. viewModel is only assigned in onViewCreated, so the key and back paths
 * must not run before the view exists.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.AccountUIClient
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * 正常模式下绑定手机号 Fragment ，作为容器使用，在短信输入与短信验证 Fragment 之间切换.
 */
class NormalBindPhoneDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    private lateinit var titleBar: AccountHalfScreenTitleView
    private lateinit var viewModel: AccountSdkSmsBindViewModel

    /**
     * Requests for AccountSdkSmsViewModel receive the AccountSdkSmsBindViewModel subclass, which
     * is what lets the cast in onViewCreated succeed; any other class goes to the standard
     * AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsBindViewModel(requireActivity().application) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(modelClass)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment is being recreated, so the open statistic is sent
        // only on the first creation.
        if (savedInstanceState == null) {
            // 第一次打开页面
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "12", "1", "C12A1L1")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    /**
     * Every path returns true, so all keys are consumed here. Back is offered to the child first;
     * if the child does not handle it, or the key is not back, the S6 statistic is reported and
     * the flow is left.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //  返回键的统计数据上报(C12A2L1S6)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackAction(keyCode, event)) {
                return true
            }
        }
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S6")
        goBack(true)
        return true
    }

    /**
     * Returns true when the current child consumed the key, or when the verify page is showing and
     * is replaced by the input page. event is null when this is called from the title-bar click.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler && fragment.onKeyDown(keyCode, event)) {
            return true
        }
        if (fragment is NewAccountSdkSmsVerifyFragment) {
            // 切换到输入界面
            toggleFragment(null)
            return true
        }
        return false
    }

    /**
     * keyEvent is true for the hardware back key and false for the title-bar buttons. If
     * getFragmentTransaction returns null, nothing happens.
     */
    private fun goBack(keyEvent: Boolean) {
        getFragmentTransaction()?.let {
            when (viewModel.bindUIMode) {
                BindUIMode.CANCEL_AND_BIND -> {
                    if (it.canShowOthers(this)) {
                        it.goBack()
                    } else {
                        viewModel.cancelBindPhone(requireActivity(), false)
                    }
                }
                // In this mode only the back key tries goBack first; a title-bar tap always skips
                // binding.
                BindUIMode.IGNORE_AND_BIND -> {
                    if (keyEvent) {
                        if (it.canShowOthers(this)) {
                            it.goBack()
                        } else {
                            viewModel.skipBindPhone(requireActivity() as BaseAccountSdkActivity)
                        }
                    } else {
                        viewModel.skipBindPhone(requireActivity() as BaseAccountSdkActivity)
                    }
                }
                else -> {
                    finishActivity()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast depends on the custom factory above returning the bind subclass.
        viewModel = ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as AccountSdkSmsBindViewModel
        viewModel.sceneType = SceneType.HALF_SCREEN
        viewModel.init(requireActivity(), null)
        titleBar = view.findViewById(R.id.title_bar)
        // 关闭/返回按钮：先交给子页面处理，否则上报统计后退出绑定流程
        val onClickListener = View.OnClickListener {
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return@OnClickListener
            }
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())
            if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S3")
            } else {
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S4")
            }
            goBack(false)
        }
        viewModel.onClickListener = onClickListener
        titleBar.setOnCloseListener(onClickListener)
        titleBar.setOnRightBtnClickListener(onClickListener)

        // Each mode reports its own page-access event; modes not listed report none.
        if (BindUIMode.CANCEL_AND_BIND == viewModel.bindUIMode
                || BindUIMode.IGNORE_AND_BIND == viewModel.bindUIMode) {
            AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_BIND))
        } else {
            when (viewModel.bindUIMode) {
                BindUIMode.UNBIND_PHONE -> AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_UNBIND))
                BindUIMode.VERIFY_BIND_PHONE -> AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY_PHONE))
                BindUIMode.CHANGE_PHONE -> AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_CHANGE_PHONE))
                else -> {
                    //do nothing
                }
            }
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner) { bean: AccountSdkVerifyPhoneDataBean? ->
            toggleFragment(bean)
        }
        viewModel.bindFailLiveData.observe(viewLifecycleOwner) {
            toggleFragment(null)
        }
        // The input page is always shown first; on recreation this replaces any child restored
        // into fragment_content.
        toggleFragment(null)
    }

    /**
     * A null bean selects the input page and a non-null bean selects the verify page; both replace
     * whatever child is currently in fragment_content.
     */
    private fun toggleFragment(bean: AccountSdkVerifyPhoneDataBean?) {
        if (bean == null) {
            viewModel.showKeyboard = true
            val fragment = NewAccountSdkSmsInputFragment.newInstance()
            if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
                // In ignore-and-bind mode the two title buttons swap visibility between the input
                // and verify pages.
                titleBar.setImageButtonVisibility(View.GONE, View.VISIBLE)
                titleBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }

            val client: AccountUIClient?= MTAccount.getAccountUiClient()
            // A dialogBindSubTitle of 0 means no subtitle, and the empty string clears the one
            // left by the verify page.
            if (client != null && client.dialogBindSubTitle != 0)
                titleBar.setSubTitle(getString(client.dialogBindSubTitle))
            else
                titleBar.setSubTitle("")

            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, fragment)
            // commitAllowingStateLoss avoids an exception after state is saved, at the cost of
            // possibly losing this swap on restore.
            transaction.commitAllowingStateLoss()
        } else {
            if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setImageButtonVisibility(View.VISIBLE, View.GONE)
            }
            // The subtitle is formatted from the bean's phoneCC and phoneEncode values.
            val content = getString(R.string.accoun_verification_code_sent_via_sms, bean.phoneCC, bean.phoneEncode)
            titleBar.setSubTitle(content)
            val verifyFragment = NewAccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit)
            // The C12A1L2 statistic is sent every time the verify page is shown, including after a
            // return to input.
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "12", "1", "C12A1L2")
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, verifyFragment)
            transaction.commitAllowingStateLoss()
        }
    }
}
