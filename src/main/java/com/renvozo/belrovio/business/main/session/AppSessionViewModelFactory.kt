/*
 * ViewModel factory that always builds an AppSessionViewModel from the given AccountService,
 * whatever modelClass is requested, through an unchecked cast.
 */
package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppSessionViewModelFactory(
    private val accountService: AccountService,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AppSessionViewModel(accountService) as T
    }
}
