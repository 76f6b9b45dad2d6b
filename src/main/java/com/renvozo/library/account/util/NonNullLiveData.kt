package com.renvozo.library.account.util

import androidx.lifecycle.MutableLiveData

/** A live data that starts with a value and is never set to null, so [getValue] is non-null. */
class NonNullLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    override fun getValue(): T = super.getValue()!!
}
