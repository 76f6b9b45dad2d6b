/*
 * Handles a click in one of two ways. Kind 0 forwards it to the email code login handler, and any
 * other kind steps the agreement dialog's web view back one page.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog;
import com.renvozo.webview.core.CommonWebView;

public final class LoginAgreementClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginAgreementClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginEmailCodeActivity.onLoginClick((AccountSdkLoginEmailCodeActivity)target, view);
                break;
            default:
                CommonWebView webView = ((ServiceAgreementDialog) target).webView;
                // The dialog's web view may be null, and in that case the click does nothing.
                if (webView != null) {
                    webView.goBack();
                }
        }
    }
}
