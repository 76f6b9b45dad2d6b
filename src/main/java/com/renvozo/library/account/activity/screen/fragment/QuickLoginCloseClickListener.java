/*
 * Routes one click according to the type fixed at construction: type 0 passes the mobile operator
 * to the quick login screen's action handler, and every other type closes the red envelope dialog.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog;

import app.talnenix.binding.LoadingBinding;

// Shared click listener; the type picks which view's click is handled.
public final class QuickLoginCloseClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener owner;
    public final Object argument;

    public QuickLoginCloseClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, Object obj,
            int i) {
        this.type = i;
        this.owner = onCreateContextMenuListener;
        this.argument = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                QuickLoginFragment.onActionClick((QuickLoginFragment) owner, (MobileOperator) argument, view);
                return;
            default:
                {
                    RedEnvelopeDialog dialog = (RedEnvelopeDialog) owner;
                    // For the close path, argument must be a LoadingBinding; its root view is what
                    // gets hidden.
                    dialog.hideLoading(((LoadingBinding) argument).root);
                    // Order: hide the loading view, record the "close" click, then notify the
                    // close callback.
                    dialog.trackClick("close");
                    dialog.closeCallback.onClose();
                    return;
                }
        }
    }
}
