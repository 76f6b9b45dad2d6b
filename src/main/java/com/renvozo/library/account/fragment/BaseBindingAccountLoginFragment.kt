/*
 * Serves as a generic base for data-binding login fragments: a subclass names a layout, and
 * onCreateView inflates it, binds loginViewModel to the layout's loginViewModel variable and
 * returns the root. Before inflating, it reads a LoginSession from the "login_session" argument.
 * When that argument is absent, it finishes the activity and returns no view. accessPage reads
 * loginSession when first used, so it must not be touched before onCreateView has set it.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BR
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession

abstract class BaseBindingAccountLoginFragment<T : ViewDataBinding, VM : BaseLoginRegisterViewModel>
    : BaseAccountLoginFragment<VM>() {

    /**
     * Returning 0 makes onCreateView return null before the arguments are read or anything is
     * inflated.
     */
    abstract fun getLayoutId(): Int

    /**
     * Scoped to this fragment and initialised only once, on first access, for the half-screen
     * scene.
     */
    val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this)[AccountSdkRuleViewModel::class.java].apply {
            init(SceneType.HALF_SCREEN, pageTag())
        }
    }

    lateinit var dataBinding: T
    lateinit var loginSession: LoginSession

    /**
     * 首屏(sdk埋点使用)
     */
    val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(
            SceneType.HALF_SCREEN, accountSdkRuleViewModel.screenName
        ).firstPage(loginSession.firstPage)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = getLayoutId()
        if (layoutId == 0) {
            return null
        }
        loginSession = arguments?.getParcelable<LoginSession>("login_session") ?: run {
            finishActivity()
            return null
        }

        dataBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        dataBinding.setVariable(BR.loginViewModel, loginViewModel)
        return dataBinding.root
    }
}
