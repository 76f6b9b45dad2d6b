/*
 * Responds to the four outcomes of the retention popup. Confirmation opens the retention pay
 * popup, but first sends the user to log in when silent login is off and no account is logged in.
 * A login that succeeds retries the popup, and any other result reports close. Skip and frequency
 * limit report close and frequencyControl to the page, and dismissal calls the window config's
 * vipWindowCallback with result code 0.
 */
package com.renvozo.library.mtsubxml.h5.script

import app.account.AccountServiceImpl
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.service.model.LoginResult
import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.PopupDisplayManager
import subscription.config.TalneNixConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The callback for [PopupDisplayManager.PopupCallback].
 */
internal class RetentionPopupScriptCallback(
    private val activity: FragmentActivity,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val model: TalneNixShowRetentionPopupScript.Model,
    private val script: TalneNixShowRetentionPopupScript,
    private val cacheMap: ConcurrentHashMap<String, String>,
    private val data: ProductListData.ListData,
) : PopupDisplayManager.PopupCallback {

    /**
     * The pay popup opens at once when silent login is enabled or the account service reports a
     * login.
     */
    override fun onConfirmed() {
        // Opens the pay popup under silent login or for a logged-in user, otherwise asks for login first.
        if (TalneNixConfig.isSilentLoginEnable || AccountServiceImpl.isLoggedIn()) {
            TalneNixShowRetentionPopupScript.openRetentionPayPopup(activity, windowConfig, model, script, cacheMap, data)
        } else {
            windowConfig.themePathInt
            // script.activity must be a FragmentActivity, or this cast throws ClassCastException
            // before any login starts.
            val fragmentActivity = script.activity as FragmentActivity
            val loginAction = RetentionPopupAction(
                activity, windowConfig, model, script, cacheMap, data
            )
            if (AccountServiceImpl.isLoggedIn()) {
                loginAction.onRetry()
            } else {
                // Any result other than LoginResult.Success routes to onClose, so the page hears
                // close instead of seeing a pay popup.
                AccountServiceImpl.login(fragmentActivity, AppLoginTrigger.UNKNOWN) {
                    if (it == LoginResult.Success) loginAction.onRetry() else loginAction.onClose()
                }
            }
        }
    }

    override fun onSkipped() {
        TalneNixShowRetentionPopupScript.notifyPopupResult(script, model, "close")
    }

    override fun onDismissed() {
        // A null vipWindowCallback makes this a no-op, and the page gets no reply on dismissal.
        windowConfig.vipWindowCallback?.onActivityResult(script.activity, 0)
    }

    override fun onLimited() {
        TalneNixShowRetentionPopupScript.notifyPopupResult(script, model, "frequencyControl")
    }

}
