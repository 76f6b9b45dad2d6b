/*
 * Turns each account event delivered by AccountEventLiveData into a call on one typed callback, so
 * a subclass overrides only the callbacks it needs. onChanged compares this listener's version
 * with the version of the AccountEventLiveData it was registered on and drops any event that is
 * not newer than the last one it handled. It then switches on eventId and casts the untyped
 * payload to the type that id carries. AccountEventLiveData fills in liveData and version when the
 * listener is registered through observe or observeForever. The default callbacks only log or do
 * nothing, and most of them log only when the debug level is not NONE.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.Observer

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.ClickFeedbackEvent
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.event.inner.AccountAppLoginAuthData
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel

/**
 * Every callback has a default body, so a subclass needs no override for events it ignores.
 * liveData and version hold a single binding, so registering the same instance on a second
 * AccountEventLiveData replaces the first binding.
 */
open class AccountEventListener : Observer<AccountLiveEvent> {

    private var count = 0

    /**
     * 登录成功
     */
    open fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        // The debug-level check means the log call is skipped entirely when logging is off; the
        // other logging callbacks below follow the same pattern.
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("loginSuccess")
        }
    }

    /**
     * 注册成功
     */
    open fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("registerSuccess")
        }
    }

    /**
     *绑定手机号成功
     */
    open fun bindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("bindSuccess")
        }
    }

    /**
     * 绑定手机号的退出流程  当bindSkipEvent == null说明为主动退出流程
     */
    open fun accountBindExit(skip: Boolean, bindExitEvent: AccountSdkExitBindPhoneEvent?, bindSkipEvent: AccountSdkSkipBindPhoneEvent?) {
        // onChanged calls this with skip false and only bindExitEvent set for EVENT_BIND_EXIT, or
        // with skip true and only bindSkipEvent set for EVENT_BIND_SKIP, so exactly one of the two
        // events is non-null.
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("accountBindExit")
        }
    }

    /**
     *sdk主动finish activity时回调
     */
    open fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("accountLoginFinish")
        }
    }

    /**
     * 账号切换事件回调
     */
    open fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("switchAccountSuccess")
        }
    }

    /**
     * 相同账号登录回调
     */
    open fun onSameAccountLogin(exitSwitchAccount: Boolean) {
        // exitSwitchAccount is the Boolean payload of EVENT_SAME_ACCOUNT_LOGIN.
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onSameAccountLogin $exitSwitchAccount")
        }
    }

    /**
     * 手机解绑事件
     */
    open fun onUnbindPhone() {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onUnbindPhone ")
        }
    }

    /**
     * Empty by default. onChanged calls it only when the EVENT_APP_AUTHENTICATOR payload is an
     * AccountAppLoginAuthData, and passes that object's fields in unpacked.
     */
    open fun onAccountAppAuthenticatorClick(viewId: Int, loginMethod: String, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
    }

    /**
     *删除关联手机号事件回调
     */
    open fun onDeleteAssocPhone() {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("delete assoc phone ")
        }
    }

    /**
     * token过期回调
     */
    open fun onTokenInvalid() {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onTokenInvalid ")
        }
    }

    /**
     * web调起native的消息
     */
    open fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onH5NoticeEvent ${accountSdkNoticeEvent.code}")
        }
    }

    /**
     * 当前用户登出
     *
     * @param accountSdkLogoutEvent 登出事件bean
     */
    open fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onUserLogout $accountSdkLogoutEvent")
        }
    }

    /**
     * 退出到宿主回调
     */
    open fun onHostLoginDone(result: AccountHostLoginResultEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("onHostLoginDone")
        }
    }

    /**
     * 三方登录回调
     */
    open fun onAuthLoginResult(result: AccountAuthLoginResult) {
        // Unlike most callbacks here, this logs at debug level without first checking the debug
        // level.
        AccountSdkLog.d("onAuthLoginResult $result")
    }

    /**
     *第三方登录回调
     */
    open fun loginOther(event: AccountSdkLoginOtherEvent) {

    }

    /**
     * Reached through EVENT_EXIT_LOGIN, whose payload is the account activity itself.
     */
    open fun onBackPressed(baseAccountSdkActivity: BaseAccountSdkActivity) {
        AccountSdkLog.d("onBackPressed $baseAccountSdkActivity")
    }

    /**
     * 访问云盘的事件回调
     */
    open fun cloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
        AccountSdkLog.d("cloudDiskEvent $cloudDiskEvent")
    }

    /**
     * 点击反馈按钮事件
     */
    open fun clickFeedbackEvent(clickFeedbackEvent: ClickFeedbackEvent) {
        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.d("clickFeedbackEvent $clickFeedbackEvent")
        }
    }

    override fun onChanged(event: AccountLiveEvent) {
        event?.let {
            // When liveData is null, the listener was not registered through
            // AccountEventLiveData's observe or observeForever; the version check is then skipped
            // and every event is dispatched.
            liveData?.apply {
                // LiveData replays its current value to a newly registered observer, and
                // registration copies the live data's version into this listener, so that replay
                // compares equal and is dropped. Example: the live data is at version 5 when
                // observed, so the listener gets 5 and the replay fails on 5 >= 5. The next
                // setValue makes it 6, 5 < 6 passes, and the listener moves to 6.
                if (this@AccountEventListener.version >= this.version) {
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.d("AccountEventChange but ignore: ${event.eventId} ${event.any} ${this@AccountEventListener.version} ${this.version}")
                    }
                    return
                }
                // The version is recorded before dispatch, so an event whose cast or callback
                // throws still counts as handled and is not delivered again.
                this@AccountEventListener.version = this.version
            }
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventChange: ${event.eventId} ${event.any}")
            }

            // Each branch casts the payload with as, so a payload of the wrong type throws
            // ClassCastException out of onChanged. Ids with no branch fall to else and are
            // ignored.
            when (event.eventId) {
                AccountLiveEvent.EVENT_LOGIN_SUCCESS -> {
                    loginSuccess(event.any as AccountSdkLoginSuccessEvent)
                }
                AccountLiveEvent.EVENT_REGISTER_SUCCESS -> {
                    registerSuccess(event.any as AccountSdkRegisterEvent)
                }
                AccountLiveEvent.EVENT_BIND_SUCCESS -> {
                    bindSuccess(event.any as AccountSdkBindPhoneResultEvent)
                }
                AccountLiveEvent.EVENT_BIND_EXIT -> {
                    accountBindExit(false, event.any as AccountSdkExitBindPhoneEvent, null)
                }
                AccountLiveEvent.EVENT_BIND_SKIP -> {
                    accountBindExit(true, null, event.any as AccountSdkSkipBindPhoneEvent)
                }
                AccountLiveEvent.EVENT_ACCOUNT_LOGIN_FINISH -> {
                    accountLoginFinish(event.any as AccountSdkActivityFinishEvent)
                }
                AccountLiveEvent.EVENT_SWITCH_ACCOUNT -> {
                    switchAccountSuccess(event.any as MTSwitchAccountEvent)
                }
                AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN -> {
                    onSameAccountLogin(event.any as Boolean)
                }
                AccountLiveEvent.EVENT_UNBIND_PHONE -> {
                    onUnbindPhone()
                }
                // Only this branch uses as?, so a payload of any other type is skipped instead of
                // throwing.
                AccountLiveEvent.EVENT_APP_AUTHENTICATOR -> {
                    (event.any as? AccountAppLoginAuthData)?.apply {
                        onAccountAppAuthenticatorClick(viewId, loginMethod, platform, loginSuccessBean)
                    }
                }
                AccountLiveEvent.EVENT_DELETE_ASSOC_PHONE -> {
                    onDeleteAssocPhone()
                }
                AccountLiveEvent.EVENT_TOKEN_INVALID -> {
                    onTokenInvalid()
                }
                AccountLiveEvent.EVENT_H5_NOTICE -> {
                    onH5NoticeEvent(event.any as AccountSdkNoticeEvent)

                }
                AccountLiveEvent.EVENT_LOGOUT -> {
                    onUserLogout(event.any as AccountSdkLogoutEvent)

                }
                AccountLiveEvent.EVENT_HOST_LOGIN_DONE -> {
                    onHostLoginDone(event.any as AccountHostLoginResultEvent)

                }
                AccountLiveEvent.EVENT_AUTH_LOGIN -> {

                    onAuthLoginResult(event.any as AccountAuthLoginResult)
                }
                AccountLiveEvent.EVENT_LOGIN_OTHER -> {
                    loginOther(event.any as AccountSdkLoginOtherEvent)

                }
                AccountLiveEvent.EVENT_EXIT_LOGIN -> {
                    onBackPressed(event.any as BaseAccountSdkActivity)

                }
                AccountLiveEvent.EVENT_CLOUD_DISK -> {
                    cloudDiskEvent(event.any as CloudDiskEvent)
                }

                AccountLiveEvent.EVENT_CLICK_FEEDBACK -> {
                    clickFeedbackEvent(event.any as ClickFeedbackEvent)
                }

                else -> {
                }
            }
        }

    }

    /**
     * Version of the last event this listener accepted. It is set from
     * AccountEventLiveData.version on registration and raised in onChanged.
     */
    var version = 0

    /**
     * Set by AccountEventLiveData.observe and observeForever; it stays null for a listener
     * registered any other way.
     */
    var liveData: AccountEventLiveData? = null
}
