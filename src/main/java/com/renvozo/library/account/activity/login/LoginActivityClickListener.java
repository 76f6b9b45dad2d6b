/*
 * Dispatches clicks for either an account activity or a window callback. Kind 1 goes to the SMS
 * login back handler, kind 0 goes to the QR code login cancel handler, and other kinds take the
 * default branch.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.mtsubxml.TalneNixWindowHelper;
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout;
import lanvebex.EdgeToEdgeActivity;

public final class LoginActivityClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Typed Object because the second constructor stores a VipWindowCallback here instead of an
     * activity, and each case casts it back.
     */
    public final Object activity;

    public LoginActivityClickListener(BaseAccountSdkActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Always sets kind 2, so clicks on a listener built this way never reach the two activity
     * handlers.
     */
    public LoginActivityClickListener(TalneNixWindowHelper.VipWindowCallback callback, EdgeToEdgeActivity host) {
        this.kind = 2;
        this.activity = callback;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                AccountSdkLoginSmsActivity.handleBackClick((AccountSdkLoginSmsActivity) activity, view);
                break;
            case 0:
                AccountQrCodeAuthLoginActivity.onCancelLoginClick((AccountQrCodeAuthLoginActivity) activity, view);
                break;
            default:
                int spacing = FlexBoxLayout.DEFAULT_SPACING;
        }
    }

}
