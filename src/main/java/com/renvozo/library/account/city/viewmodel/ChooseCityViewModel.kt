/*
 * Fetches a list of places for the city picker and hands it back through a LiveData made for each
 * call. initialize runs inside viewModelScope, so the work is cancelled when the ViewModel is
 * cleared. The country, province and city fields hold the current choice, and only country is set
 * here.
 */
package com.renvozo.library.account.city.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.city.util.AccountSdkPlace

import kotlinx.coroutines.launch

class ChooseCityViewModel(application: Application) :
        AndroidViewModel(application) {

    val accountSdkPlaceLiveData = MutableLiveData<AccountSdkPlace>()

    private val accountCommonModel: AccountCommonModel = AccountCommonModel(application)
    var country: AccountSdkPlace.Country? = null

    var province: AccountSdkPlace.Province? = null
    var city: AccountSdkPlace.City? = null


    /**
     * Each call returns a new LiveData that gets a value once, after the fetch finishes. An empty
     * result gives it no value and shows a centered error toast instead.
     */
    fun initialize(baseAccountSdkActivity: BaseAccountSdkActivity, chinaOnly: Boolean): LiveData<List<Any>> {

        val liveData = MutableLiveData<List<Any>>()
        viewModelScope.launch {
            val list: List<Any> = if (chinaOnly) {
                accountCommonModel.getAppChinaCityCode()
            } else {
                accountCommonModel.getCountryCode()
            }

            when (list.size) {
                0 -> baseAccountSdkActivity.toastOnUIThreadCenter(baseAccountSdkActivity.getString(R.string.accountsdk_login_request_error))
                1 -> {
                    // 只有一个国家时直接展示其省份
                    country = (list[0] as AccountSdkPlace.Country)
                    // The cast assumes the single entry is a Country. Setting value directly is
                    // allowed here because viewModelScope runs on the main thread.
                    liveData.value = this@ChooseCityViewModel.country!!.provinces
                }
                else -> liveData.value = list
            }
        }
        return liveData
    }
}
