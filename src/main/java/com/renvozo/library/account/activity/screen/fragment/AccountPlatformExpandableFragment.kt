/*
 * Provides the expandable "more login methods" area, which fills a container with third-party
 * login buttons through PlatformLoginDelegate. The agreement and scene state comes from an
 * AccountSdkRuleViewModel scoped to the outermost host fragment, or to the activity, so it matches
 * what sibling fragments use. The platform list is the set of H5-disabled platforms plus entries
 * removed for the current page. That list is passed to initData. Depending on the delegate's
 * contents, the scene and AccountSdkConfig, the view is hidden, expanded at once, or left
 * collapsed until the expand row is tapped. Tapping the row sends statistics and analytics before
 * expanding.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.LoginSession

/***
 * 更多登录方式
 */
class AccountPlatformExpandableFragment :
    BaseBindingAccountFragment<AccountPlatformExpandableFragmentBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(loginSession: LoginSession): AccountPlatformExpandableFragment {
            // The session is stored under "login_session" and read back with the same key in
            // onViewCreated; the session may be null if no arguments exist.
            return AccountPlatformExpandableFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    private val mRuleViewModel by lazy {
        // getMainFragment() is the scope when it finds a host; otherwise the ViewModel is shared
        // at activity level.
        ViewModelProvider(getMainFragment() ?: requireActivity())[AccountSdkRuleViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.account_platform_expandable_fragment
    }

    /***
     * 向上查找最外层的 AccountSdkBaseFragment，短信输入页不作为宿主
     */
    private fun getMainFragment(): AccountSdkBaseFragment? {
        // Climbs while each ancestor is an AccountSdkBaseFragment and stops at the last one in
        // that chain. For example, with this inside an SMS input page inside a login page whose
        // own parent is not one, the login page is returned.
        var fragment: Fragment? = parentFragment
        while (fragment is AccountSdkBaseFragment) {
            if (fragment.parentFragment !is AccountSdkBaseFragment) {
                break
            }
            fragment = fragment.parentFragment
        }
        // If the climb ends on the new SMS input page, it is not treated as a host and the
        // activity is used instead.
        if (fragment is NewAccountSdkSmsInputFragment) {
            fragment = null
        }
        // A parent that is not an AccountSdkBaseFragment never enters the loop, so this cast
        // yields null.
        return fragment as? AccountSdkBaseFragment
    }

    private fun expandPlatformAreas() {
        dataBinding.llyExpand.visibility = View.GONE
        dataBinding.otherPlatforms.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loginSession: LoginSession? = arguments?.getParcelable("login_session")
        // The delegate's host fragment is the outer page when one is found, otherwise this
        // fragment itself.
        val platformLoginDelegate = PlatformLoginDelegate(
            requireActivity(),
            getMainFragment() ?: this,
            dataBinding.otherPlatforms,
            mRuleViewModel,
            loginSession
        )
        platformLoginDelegate.initData(0, getFilterPlatforms())

        dataBinding.llyExpand.setOnClickListener {
            statisticClick()
            AccountAnalytics.userClick(
                AccountAccessPage(
                    mRuleViewModel.sceneType,
                    mRuleViewModel.screenName
                )
                    .elementName("more")
                    .agreePolicy(mRuleViewModel.isAgreed())
                    .apply {
                        // The carrier is added only when an operator is known.
                        mRuleViewModel.currentOperator?.let {
                            carrierName(MobileOperator.getStaticsOperatorName(mRuleViewModel.currentOperator))
                        }
                    }
            )
            expandPlatformAreas()
        }
        if (mRuleViewModel.zhMode) {
            dataBinding.btnExpand.text = getString(R.string.accountsdk_other_login_way_zh)
        }
        val isPlatform = AccountSdkConfig.isPlatformFirst()
        // The whole panel is hidden when there is nothing to show, or in the half-screen scene
        // when platform login comes first. Otherwise it starts expanded if the config asks for it,
        // and if not it stays collapsed until llyExpand is clicked.
        if (platformLoginDelegate.isEmpty() || (mRuleViewModel.sceneType == SceneType.HALF_SCREEN && isPlatform)) {
            view.visibility = View.GONE
        } else if (AccountSdkConfig.isDisplayPlatform() || isPlatform) {
            expandPlatformAreas()
        }
    }

    /***
     * 过滤掉禁用的 H5 登录平台，并按当前页面去掉短信等登录方式
     */
    private fun getFilterPlatforms(): MutableList<AccountSdkPlatform> {
        // Platforms in the returned list are the ones removed from display; page 4 also drops SMS
        // and phone-password login, page 3 drops only SMS, and any other page keeps the list as
        // returned.
        val h5Platforms = MTAccount.getDisabledPlatforms(MTAccount.getH5AccountConfigs())
        when (mRuleViewModel.page) {
            4 -> {
                h5Platforms.add(AccountSdkPlatform.SMS)
                h5Platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
            3 -> {
                h5Platforms.add(AccountSdkPlatform.SMS)
            }
        }
        return h5Platforms
    }

    private fun statisticClick() {
        // Only pages 3 and 4 send a statistics request; any other page sends nothing.
        when (mRuleViewModel.page) {
            3 -> {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "10",
                    "2",
                    "C10A2L1S2"
                )
            }
            4 -> {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "4",
                    "2",
                    "C4A2L1S2"
                )
            }
        }
    }
}
