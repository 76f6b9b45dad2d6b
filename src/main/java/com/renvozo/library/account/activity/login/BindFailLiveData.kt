/*
 * Live integer value whose constants 1, 2 and 3 name how a failed bind is resolved.
 */
package com.renvozo.library.account.activity.login

import androidx.lifecycle.MutableLiveData

class BindFailLiveData : MutableLiveData<Int>() {
    companion object {
        const val TYPE_CANCEL = 1
        const val TYPE_BIND_ANOTHER_PHONE = 2
        const val TYPE_LOGIN_AND_UNBIND = 3
    }
}
