package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.fragment.AccountSdkBaseFragment

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> :
    AccountSdkBaseFragment() {

    abstract fun getLoginViewModelClass(): Class<T>

    /**
     * The cast in getLoginViewModel holds because this instance is created from
     * getLoginViewModelClass().
     */
    private val loginViewModelDelegate: BaseLoginRegisterViewModel by lazy {
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    fun getLoginViewModel(): T {
        return loginViewModelDelegate as T
    }
}
