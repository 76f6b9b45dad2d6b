/*
 * Sends the user back to login when a page asks. process runs reLogin once the script's payload
 * arrives, or at once when there is no handler code. reLogin notifies the IDealCallback and logs
 * the account out. Then, if an activity is present, it posts an AccountSdkReloginEvent when the
 * count computed from the activity stack is zero, and finishes the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkReloginEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 ************************************
 * 重新走客户端登录界面
 ************************************
 */
public class AccountSdkJsRelogin extends AccountSdkJsFunDeal {


    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        boolean hasHandlerCode = script.hasHandlerCode();
        if (hasHandlerCode) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // The payload's content is not read; its arrival alone triggers the relogin.
                    AccountSdkLog.d("AccountRelogin onReceiveValue");
                    reLogin(activity);
                }
            });
        } else {
            reLogin(activity);
        }
        return true;
    }

    private void reLogin(Activity activity) {
        // The callback is told first, before logout and before the activity closes.
        final IDealCallback iDealCallback = this.getIDealCallback();
        if (iDealCallback != null) {
            iDealCallback.onJsRelogin();
        }

        // Logout runs even when the activity is null; the literal arguments are passed as they
        // stand.
        MTAccount.logout(2, SceneType.FULL_SCREEN, null, activity);

        if (activity != null) {
            // Stack total minus the result of the two-argument overload called with 11; only a
            // difference of exactly zero posts the event.
            int count = AccountActivityStackManager.getActivityCount(activity) - AccountActivityStackManager.getActivityCount(activity, 11);
            if (count == 0) {
                final AccountSdkReloginEvent event = new AccountSdkReloginEvent(activity);
                EventBus.getDefault().post(event);

            }
            // Finished whether or not the event was posted, and always after the posting step.
            activity.finish();
        }
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    public static class Model implements UnProguard {

    }

}
