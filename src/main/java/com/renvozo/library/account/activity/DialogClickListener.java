package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.DialogBuilder;
import com.renvozo.library.mtsubxml.widget.WeakMaskDialog;
import com.renvozo.webview.fragment.MediaChooserFragment;

import kotlin.NoWhenBranchMatchedException;

/**
 * type selects the handler, and target must be the matching class. Type 1 (a static
 * `onLoginClick` form of the e-mail registration screen's private click handler, which that screen
 * does not have) is left out; nothing builds it.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    /**
     * The target is cast right away, so it must implement OnCreateContextMenuListener.
     */
    public DialogClickListener(Object target, int i) {
        this.type = i;
        this.target = (View.OnCreateContextMenuListener) target;
    }

    /**
     * Only the dialog is kept; the builder argument just selects this overload and fixes type at
     * 2.
     */
    public DialogClickListener(DialogBuilder.DialogBuilderImpl target, WeakMaskDialog target1) {
        this.type = 2;
        this.target = target1;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                AccountSdkInputPhoneActivity.onAreaCodeClick((AccountSdkInputPhoneActivity) target, v);
                break;
            case 1:
                throw new NoWhenBranchMatchedException();
            case 2:
                ((WeakMaskDialog) target).dismiss();
                break;
            default:
                // optionClicked is set before the fragment's own listener runs, even when that
                // listener is null.
                MediaChooserFragment mediaChooserFragment = (MediaChooserFragment) target;
                mediaChooserFragment.setOptionClicked(true);
                View.OnClickListener onClickListener = mediaChooserFragment.getOptionClickListener();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
        }
    }
}
