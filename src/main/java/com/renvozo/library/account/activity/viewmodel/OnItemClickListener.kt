package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

/** Taps on a row of the switch-account list: the row itself, or its remove button. */
interface OnItemClickListener {
    fun onItemClick(historyBean: AccountSdkUserHistoryBean)

    fun onItemClearClick(historyBean: AccountSdkUserHistoryBean)
}
