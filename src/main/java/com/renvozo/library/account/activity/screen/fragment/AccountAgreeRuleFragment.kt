/*
 * Shows the login agreement line with its checkbox and keeps the checkbox in step with the agreed
 * state held in an AccountSdkRuleViewModel. The ViewModel is resolved lazily from the nearest host
 * page, so other fragments scoped to that same owner read and write the same agreement state. On
 * view creation the agreement text and link colour are built from ViewModel fields. The checkbox
 * starts from isAgreed() and then follows agreeStateLiveData. A click toggles the state, writes it
 * back into the LiveData and reports the click to analytics.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkTipsUtil

class AccountAgreeRuleFragment : BaseBindingAccountFragment<AccountsdkLoginAgreeLayoutBinding>() {

    /**
     * Lazy, so the owner is looked up only once the fragment is attached and parentFragment or
     * requireActivity() can be resolved.
     */
    private val viewModel: AccountSdkRuleViewModel by lazy {
        val parent = parentFragment
        if (parent is AccountSdkSmsInputFragment || parent is NewAccountSdkSmsInputFragment) {
            // 短信输入页内嵌时，与其外层页面共用同一个 ViewModel
            val owner: ViewModelStoreOwner = parent?.parentFragment ?: this.requireActivity()
            ViewModelProvider(owner)[AccountSdkRuleViewModel::class.java]
        } else {
            // Outside the SMS input page, the direct parent fragment owns the ViewModel; a
            // top-level fragment falls back to its activity.
            ViewModelProvider(parent ?: this.requireActivity())[AccountSdkRuleViewModel::class.java]
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_agree_layout
    }

    override fun onDestroyView() {
        viewModel.agreeStateLiveData.removeObservers(this)
        super.onDestroyView()
        // After super.onDestroyView() the view is detached from its parent, so the container does
        // not keep holding it once this fragment's view is gone.
        view?.let {
            val parent = it.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the ad half-screen scene the row is laid out flush with its container; the cast
        // expects the container to supply MarginLayoutParams.
        if (viewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.marginStart = 0
                it.marginEnd = 0
                view.layoutParams = it
            }
        }
        val currentMobileOperator = viewModel.currentOperator

        val defaultLinkColor = (activity as BaseAccountSdkActivity).getColor(R.color.color3F66FF)
        // The theme-driven hyperlink colour wins; the fixed colour is only the fallback when the
        // theme does not set it.
        val linkColor: Int = (activity as BaseAccountSdkActivity).getCosmosColor(
            R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
            defaultLinkColor
        )

        AccountSdkTipsUtil.initTipsWithOperator(
            activity as BaseAccountSdkActivity,
            dataBinding.tvLoginAgreement,
            currentMobileOperator,
            viewModel.accountPolicyList,
            viewModel.zhMode,
            viewModel.showAccountPolicy,
            linkColor
        )

        // Seeds the checkbox right away, then the observer keeps it in sync whenever another
        // holder of the same ViewModel changes the state.
        dataBinding.chbAgreeRule.isSelected = viewModel.isAgreed()
        dataBinding.flyAgreeRule.setOnClickListener { onAgreeRuleClicked(it) }
        viewModel.agreeStateLiveData.observe(viewLifecycleOwner) {
            dataBinding.chbAgreeRule.isSelected = it
        }

    }

    /** The agree-rule checkbox row's click. */
    fun onAgreeRuleClicked(v: View?) {
        // Toggles from what the checkbox currently shows, e.g. unselected becomes selected and
        // true is posted to agreeStateLiveData, which the observer then writes back unchanged.
        val isSelected = dataBinding.chbAgreeRule.isSelected
        dataBinding.chbAgreeRule.isSelected = !isSelected
        viewModel.agreeStateLiveData.value = !isSelected

        AccountAnalytics.userClick(
            AccountAccessPage(viewModel.sceneType, viewModel.screenName).elementName("check")
                .agreePolicy(isSelected).carrierName(viewModel.currentOperator?.staticsOperatorName)
                .loginScene(viewModel.loginScene)
        )
    }
}
