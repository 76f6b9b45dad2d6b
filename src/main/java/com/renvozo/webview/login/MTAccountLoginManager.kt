package com.renvozo.webview.login

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep

/**
 * 登录模块
 */
object MTAccountLoginManager {

    /**
     * 组件目前支持的版本号
     */
    @Keep
    private var supportVersion: Int = 0

    /**
     * 实现登录能力的接口
     */
    @JvmField
    @Volatile
    var loginService: LoginService? = null

    /**
     * 获取支持的版本号
     */
    @JvmStatic
    fun getSupportVersion(): Int {
        return supportVersion
    }

    /**
     * 异步通知执行结果callback
     */
    interface LoginCallback {

        /**
         * 回调执行方法
         *
         * @param code 结果对应的code码
         * @param errorMsg 提示文案
         * @param data 返回的数据
         */
        fun onResult(code: Int, errorMsg: String, data: Any?)
    }

    /**
     * 登录服务接口。
     */
    interface LoginService {

        /**
         * 跳转到登录页/弹窗登录页
         *
         * @param context 上下文
         * @param loginPageUrl 登录页地址
         * @param callback 回调接口
         */
        fun startLogin(context: Context, loginPageUrl: String, callback: LoginCallback)

        /**
         * 触发绑定手机号
         *
         * @param activity 上下文
         * @param callback 回调接口
         */
        fun bindPhoneNumber(activity: Activity, callback: LoginCallback)

        /**
         * 触发绑定指定的手机号
         *
         * @param activity 上下文
         * @param phone 需要绑定的手机号
         * @param callback 回调接口
         */
        fun bindPhoneNumber(activity: Activity, phone: String, callback: LoginCallback)

        /**
         * 拉取个人主页数据
         *
         * @param callback 回调接口
         */
        fun getAccountProfile(callback: LoginCallback)

        /**
         * 拉取WebView Token
         *
         * @param callback 回调接口
         */
        fun getWebViewToken(callback: LoginCallback)
    }
}
