/*
 * Gives login fragments a typed, fragment-scoped login view model whose class each subclass
 * supplies.
 */
package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.fragment.AccountSdkBaseFragment

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> :
    AccountSdkBaseFragment() {

    abstract fun getLoginViewModelClass(): Class<T>

    /**
     * The cast in loginViewModel holds because this instance is created from
     * getLoginViewModelClass().
     */
    private val loginViewModelDelegate: BaseLoginRegisterViewModel by lazy {
        // Resolved on the first access of loginViewModel, which must happen while the fragment is
        // attached, because its ViewModel store is not available otherwise.
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    @Suppress("UNCHECKED_CAST")
    val loginViewModel: T
        get() = loginViewModelDelegate as T
}
