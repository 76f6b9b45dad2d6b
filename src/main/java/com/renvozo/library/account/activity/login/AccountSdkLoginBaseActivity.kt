/*
 * Base class for login screens. It lazily creates a view model of the subclass-chosen type and
 * forwards activity results to the platform-login callback registered with MTAccount, handling
 * Google sign-in separately from other platforms.
 */
package com.renvozo.library.account.activity.login

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MTAccount

/**
 * 登录界面基类
 */
abstract class AccountSdkLoginBaseActivity<T : BaseLoginRegisterViewModel> : BaseAccountLoginRegisterActivity() {
    /**
     * Created on first access through ViewModelProvider(this), so the instance is scoped to this
     * activity and survives configuration changes.
     */
    val loginViewModel: T by lazy {
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    abstract fun getLoginViewModelClass(): Class<T>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // May be null, in which case the safe calls below do nothing and the result is not
        // forwarded.
        val callBack = MTAccount.getPlatformLoginCallBack()
        // RC_SIGN_IN: Google 登录的请求码
        if (requestCode == BaseAccountSdkActivity.RC_SIGN_IN) {
            // Only data is forwarded from RC_SIGN_IN; every other code goes through with its real
            // resultCode.
            callBack?.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            callBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }
}
