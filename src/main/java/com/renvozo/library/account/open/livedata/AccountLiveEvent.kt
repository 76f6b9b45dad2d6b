/*
 * Pairs an event id from the constants below with an untyped payload.
 * AccountEventListener.onChanged uses eventId to choose the type to cast any to and the callback
 * that receives it.
 */
package com.renvozo.library.account.open.livedata

data class AccountLiveEvent(val eventId: Int, val any: Any) {
    companion object {
        const val EVENT_LOGIN_SUCCESS = 0

        const val EVENT_REGISTER_SUCCESS = 1

        const val EVENT_BIND_SUCCESS = 2

        const val EVENT_BIND_EXIT = 3


        const val EVENT_BIND_SKIP = 4


        const val EVENT_ACCOUNT_LOGIN_FINISH = 5

        const val EVENT_SWITCH_ACCOUNT = 6

        /**
         * The payload is a Boolean, passed on to onSameAccountLogin.
         */
        const val EVENT_SAME_ACCOUNT_LOGIN = 7

        /**
         * The listener ignores the payload of this event, of EVENT_DELETE_ASSOC_PHONE and of
         * EVENT_TOKEN_INVALID, but any is non-null, so senders must still supply one.
         */
        const val EVENT_UNBIND_PHONE = 8

        /**
         * The payload is an AccountAppLoginAuthData; the listener skips payloads of any other
         * type.
         */
        const val EVENT_APP_AUTHENTICATOR = 9

        const val EVENT_DELETE_ASSOC_PHONE = 10

        /**
         * token过期回调
         */
        const val EVENT_TOKEN_INVALID = 11

        /**
         * web调起native的消息
         */
        const val EVENT_H5_NOTICE = 12


        /**
         * 当前用户登出
         */
        const val EVENT_LOGOUT = 13


        /**
         * 退出到宿主回调
         */
        const val EVENT_HOST_LOGIN_DONE = 14


        /**
         * 三方登录回调
         */
        const val EVENT_AUTH_LOGIN = 15

        /**
         *第三方登录回调
         */
        const val EVENT_LOGIN_OTHER = 16


        /**
         * The payload is a BaseAccountSdkActivity, which the listener passes to onBackPressed.
         */
        const val EVENT_EXIT_LOGIN = 17


        /**
         * 访问云盘的事件回调
         */
        const val EVENT_CLOUD_DISK = 18

        /**
         * 点击反馈按钮事件
         */
        const val EVENT_CLICK_FEEDBACK = 19

    }
}
