/*
 * Reports the first login or registration success to its callback, then stops listening. register
 * stores a receiver and subscribes. The first success event calls the callback, unsubscribes,
 * tells the receiver once and drops it.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.livedata.AccountEventListener

/**
 * 登录结果监听。监听到登录成功或者注册成功的事件后，会回调并取消注册
 */
class MTAccountLoginEventBusImpl(val callback: OnMTAccountLoginCallback) :
    AccountEventListener() {

    private var receiver: OnEventReceiver? = null

    override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        callback.onLoginSuccess(loginSuccessEvent)
        unRegister()
        // The receiver is told after unsubscribing, so it may reuse or discard this object.
        receiver?.received(this)
        receiver = null
    }

    fun register(receiver: OnEventReceiver) {
        this.receiver = receiver
        MTAccount.subscribe().observeForever(this)
    }

    override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        callback.onRegisterSuccess(registerEvent)
        unRegister()
        receiver?.received(this)
        receiver = null
    }

    /**
     * Calling this directly stops listening without telling the receiver.
     */
    fun unRegister() {
        MTAccount.subscribe().removeObserver(this)
    }

    /**
     * 事件回调接收类
     */
    fun interface OnEventReceiver {
        fun received(eventBusImpl: MTAccountLoginEventBusImpl)
    }
}
