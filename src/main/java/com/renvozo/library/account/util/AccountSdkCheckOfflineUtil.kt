/*
 * Asks the server whether the current account has gone offline, then reports one outcome to the
 * listener on the main thread. The uid is stored separately through setOfflineUid and read when
 * the request runs.
 */
package com.renvozo.library.account.util

import app.AppContextHolder
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.open.MTAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountSdkCheckOfflineUtil {

    private var sOfflineUid: String? = null

    @JvmStatic
    fun setOfflineUid(uid: String?) {
        sOfflineUid = uid
    }

    /**
     * Asks the server whether the current account is offline and reports the result to [listener].
     */
    @JvmStatic
    fun requestCheckOffline(listener: MTAccount.OnCheckOfflineListener) {
        // GlobalScope is not cancelled with any screen, so the listener can still be called after
        // its caller is gone.
        GlobalScope.launch(Dispatchers.Main) {
            val application = AppContextHolder.getApplication()
            val commonModel = AccountCommonModel(application)

            val respondBean: AccountSdkCheckOfflineBean
            try {
                respondBean = commonModel.requestCheckOffline(MTAccount.getAccessToken(), sOfflineUid)
            } catch (e: Exception) {
                listener.onException(e)
                return@launch
            }

            try {
                // Success requires meta code 0, a response with offline equal to 1 and non-empty
                // text. Any other combination, such as offline 0, counts as a failure.
                if (respondBean.meta == null || respondBean.meta.code != 0 || respondBean.response == null || respondBean.response.offline != 1 ||
                    respondBean.response.text.isNullOrEmpty()
                ) {
                    listener.onFail()
                    return@launch
                }
                listener.onSuccess(respondBean)
            } catch (e: Exception) {
                listener.onException(e)
            }
        }
    }
}
