package com.renvozo.library.account.event.inner

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/**
 * 登录sdk登录的身份类
 */
data class AccountAppLoginAuthData(val viewId:Int,val loginMethod: String,
                                   val platform: String,
                                   val loginSuccessBean: AccountSdkLoginSuccessBean)
