/*
 * Routes a click to one of three targets held as a View.OnCreateContextMenuListener. Kind 1 calls
 * the recent login fragment's handler, kind 0 toggles the logoff result activity's query type, and
 * any other kind dismisses a dialog.
 */
package com.renvozo.library.account.activity.help;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.mtsubxml.widget.BackgroundMaskWrapperDialog;

public final class HelpDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final View.OnCreateContextMenuListener listener;

    public HelpDialogClickListener(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ((RecentLoginFragment) listener).onLoginOtherClick(view);
                break;
            case 0:
                AccountSdkLogoffResultActivity.Companion.toggleQueryType(
                    (AccountSdkLogoffResultActivity) listener);
                break;
            // Any kind besides 0 and 1 ends here, so the target must then be a
            // BackgroundMaskWrapperDialog or the cast throws ClassCastException.
            default:
                ((BackgroundMaskWrapperDialog)listener).dismiss();
        }
    }
}
