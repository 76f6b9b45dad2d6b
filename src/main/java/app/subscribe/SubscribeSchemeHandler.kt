/*
 * Dispatches URIs from a web view to subscription scripts based only on the URI host. canHandleUri
 * checks whether the host is one of the thirteen known names. handleUri then builds the matching
 * script with the activity, the web view and the full URI, and calls execute() on it, so query
 * parameters reach the script unchanged. The hosts list and the when branches in handleUri must
 * stay in step. A host that is in the list but has no branch is accepted by canHandleUri yet makes
 * handleUri return false.
 */
package app.subscribe

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.mtsubxml.h5.script.TalneNixGetConfigScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixGoSubscribeSettingsScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixPayScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixRequestScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowFunctionDialogScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowLevelBottomSheet
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowPurchaseDialogScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowRechargeBottomDialogScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowRetentionPopupScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowSubscribeDialogScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowSurpriseGiftPopupScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowVipDialogScript
import com.renvozo.library.mtsubxml.h5.script.TalneNixTopScript
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.UrlScript

internal class SubscribeSchemeHandler : UrlScript() {
    /**
     * Host names are matched by exact string equality, so any new name must also be added to hosts
     * and given a branch in handleUri.
     */
    private val payHost = "pay"
    private val tapHost = "tapOfSubscribe"
    private val goSettingsHost = "goSettingsOfSubscribe"
    private val bottomSheetHost = "showBottomSheetOfSubscribe"
    private val purchaseSheetHost = "showPurchaseBottomSheet"
    private val beanSheetHost = "showBeanBottomSheet"
    private val rechargeSheetHost = "showRechargeBottomSheet"
    private val dialogHost = "showDialogOfSubscribe"
    private val requestHost = "requestOfSubscribe"
    private val configHost = "getConfigOfSubscribe"
    private val levelSheetHost = "showLevelBottomSheet"
    private val surpriseGiftHost = "showSurpriseGiftPopup"
    private val retentionHost = "showRetentionPopup"
    /**
     * The order of this list does not matter; it is used only for the contains check in
     * canHandleUri.
     */
    private val hosts = arrayListOf(
        payHost,
        tapHost,
        goSettingsHost,
        bottomSheetHost,
        purchaseSheetHost,
        levelSheetHost,
        beanSheetHost,
        rechargeSheetHost,
        dialogHost,
        requestHost,
        configHost,
        surpriseGiftHost,
        retentionHost
    )

    override fun canHandleUri(webView: CommonWebView, uri: Uri): Boolean {
        // A null or empty host is rejected before the list lookup.
        if (TextUtils.isEmpty(uri.host)) {
            return false
        }
        return hosts.contains(uri.host)
    }

    override fun handleUri(activity: Activity?, webView: CommonWebView, uri: Uri): Boolean {
        // Without an activity, no script is built, and the URI is reported as unhandled.
        if (activity == null) return false
        when (uri.host) {
            // For example, a URI with host "pay" builds a TalneNixPayScript from this activity,
            // web view and URI, runs it, and handleUri returns true.
            payHost -> TalneNixPayScript(activity, webView, uri).execute()
            tapHost -> TalneNixTopScript(activity, webView, uri).execute()
            goSettingsHost -> TalneNixGoSubscribeSettingsScript(activity, webView, uri).execute()
            bottomSheetHost -> TalneNixShowSubscribeDialogScript(activity, webView, uri).execute()
            purchaseSheetHost -> TalneNixShowPurchaseDialogScript(activity, webView, uri).execute()
            levelSheetHost -> TalneNixShowLevelBottomSheet(activity, webView, uri).execute()
            beanSheetHost -> TalneNixShowFunctionDialogScript(activity, webView, uri).execute()
            rechargeSheetHost -> TalneNixShowRechargeBottomDialogScript(activity, webView, uri).execute()
            dialogHost -> TalneNixShowVipDialogScript(activity, webView, uri).execute()
            requestHost -> TalneNixRequestScript(activity, webView, uri).execute()
            configHost -> TalneNixGetConfigScript(activity, webView, uri).execute()
            surpriseGiftHost -> TalneNixShowSurpriseGiftPopupScript(activity, webView, uri).execute()
            retentionHost -> TalneNixShowRetentionPopupScript(activity, webView, uri).execute()
            else -> {
                // An unknown host returns false here, so the true at the end is reached only after
                // a script has run.
                return false
            }
        }
        return true
    }
}
