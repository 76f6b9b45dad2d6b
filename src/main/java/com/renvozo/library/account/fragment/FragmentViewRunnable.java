package com.renvozo.library.account.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import kotlin.NoWhenBranchMatchedException;

// Runs a deferred action on a fragment and one of its views, chosen by the action index. Indexes
// other than 0 (an `updateRecyclerView` of the payment activity, which it does not have, on an
// activity cast from a fragment) are left out; nothing builds them.
public final class FragmentViewRunnable implements Runnable {

    public final int action;

    public final Fragment fragment;

    public final View view;

    /**
     * The argument order differs from the field order: fragment, view, then the action index.
     */
    public FragmentViewRunnable(Fragment fragment, View view, int i11) {
        this.action = i11;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AccountSdkBaseFragment.forceShowKeyboard((AccountSdkBaseFragment) this.fragment, (EditText) this.view);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
