/*
 * Loads the available account history in a coroutine in viewModelScope and hands the result to the
 * adapter. adapter is lateinit, so it must be assigned before the result arrives; otherwise
 * reading it throws.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.activity.model.SwitchAccountModel

import kotlinx.coroutines.launch

internal class SwitchAccountViewModel(application: Application) : BaseViewModel(application) {
    private val switchAccountModel = SwitchAccountModel(application)
    lateinit var adapter: SwitchAccountAdapter


    fun getAvailableHistoryBeanList(onlyShowVip: Boolean) {
        viewModelScope.launch {
            val availableHistoryBeanList =
                switchAccountModel.getAvailableHistoryBeanList(onlyShowVip)
            // A null result leaves the adapter's current list and rows unchanged.
            availableHistoryBeanList?.run {
                adapter.list = availableHistoryBeanList
            }
        }
    }

}
