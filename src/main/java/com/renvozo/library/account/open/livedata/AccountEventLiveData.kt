/*
 * A MutableLiveData for account events that counts every setValue call in version. It hands that
 * number to each AccountEventListener as it registers, so the listener can drop the stored event
 * that LiveData replays on registration. setValue forwards an event only while an observer is
 * active, and removing observers so that none stays active assigns null to value. observeForever
 * also keeps, per observer, an Exception created at registration, so that a second registration of
 * the same observer can be reported with the first one's stack.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel

open class AccountEventLiveData : MutableLiveData<AccountLiveEvent>() {

    /**
     * Incremented on every setValue, whether or not the event is forwarded.
     */
    var version = 0


    /**
     * Maps each observer passed to observeForever to an Exception built at its registration, which
     * holds that call's stack trace; removeObserver drops the entry.
     */
    val list = HashMap<Observer<in AccountLiveEvent>, Exception>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.apply {
                liveData = this@AccountEventLiveData
                version = this@AccountEventLiveData.version
            }
        }
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observe ${this.version} $observer")
        }
        super.observe(owner, observer)
    }

    override fun observeForever(observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.apply {
                liveData = this@AccountEventLiveData
                version = this@AccountEventLiveData.version
            }
        }
        // A present entry means this observer was already registered forever. The earlier
        // registration's stack is wrapped and reported at error level, and the map keeps the first
        // entry.
        list[observer]?.apply {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "AccountEventLiveData#observeForever", AccountLogReport.convert2String(Exception(this)))
        } ?: let {
            list[observer] = Exception()
        }
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observeForever ${this.version} $observer")
        }
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in AccountLiveEvent>) {
        super.removeObserver(observer)
        list.remove(observer)
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObserver")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            // This assignment goes through the overridden setValue below, so it also bumps
            // version.
            value = null
        }
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)

        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObservers")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            value = null
        }
    }

    override fun setValue(value: AccountLiveEvent?) {
        version += 1
        // Without an active observer the event is not passed to LiveData, so it is neither
        // delivered nor stored for observers that arrive later.
        if (hasActiveObservers()) {
            super.setValue(value)
        }
    }

}
