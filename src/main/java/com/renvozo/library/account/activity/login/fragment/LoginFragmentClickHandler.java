package com.renvozo.library.account.activity.login.fragment;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.ProductRetainDialog;
import com.renvozo.webview.fragment.PermissionDialogFragment;

import kotlin.NoWhenBranchMatchedException;

// Shared click listener; the type picks which view's click is handled. Types 0 and 1 (static
// `onViewClick` forms of the policy dialog's and SSO login screen's private click handlers, which
// they do not have) are left out; nothing builds them.
public final class LoginFragmentClickHandler implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    /**
     * The type must match the target's concrete class, since each case casts target; a mismatched
     * pair only fails, with a ClassCastException, when the view is clicked.
     */
    public LoginFragmentClickHandler(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.type = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
            case 1:
                throw new NoWhenBranchMatchedException();
            case 2:
                ((ProductRetainDialog) target).dismiss();
                return;
            // Every type other than 0, 1 or 2 treats the target as a PermissionDialogFragment.
            default:
                ((PermissionDialogFragment) target).dismissAllowingStateLoss();
                return;
        }
    }
}
