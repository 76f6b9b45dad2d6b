/*
 * Click listener that routes a click by integer type: 0 starts SMS login on the quick-bind
 * activity, 1 opens the logoff-result area code picker, 2 and 3 call the agree-rule and
 * recent-login fragment handlers, and any other value dismisses a dialog. The target is kept as
 * View.OnCreateContextMenuListener and re-cast per case, so each type must match the target's
 * class.
 */
package com.renvozo.library.account.activity.bind;

import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.mtsubxml.widget.BackgroundMaskWrapperDialog;
import com.renvozo.library.mtsubxml.widget.ConfirmDialog;

public final class ClickDispatchListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public ClickDispatchListener(Object target, int type) {
        this.type = type;
        // This cast throws at construction for a target that does not implement
        // OnCreateContextMenuListener.
        this.target = (View.OnCreateContextMenuListener) target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((AccountQuickBindActivity) this.target).onLoginSmsClick(view);
                break;
            case 1:
                AccountSdkLogoffResultActivity.Companion.openAreaCodePicker((AccountSdkLogoffResultActivity) this.target);
                break;
            case 2:
                ((AccountAgreeRuleFragment) this.target).onAgreeRuleClicked(view);
                break;
            case 3:
                ((RecentLoginFragment) this.target).onBackClick(view);
                break;
            default:
                ((BackgroundMaskWrapperDialog) this.target).dismiss();
                break;
        }
    }

    public ClickDispatchListener(ConfirmDialog.ConfirmDialogBuilder builder, BackgroundMaskWrapperDialog dialog) {
        // Fixing type 4 sends every click to the default branch, which dismisses this dialog.
        type = 4;
        this.target = dialog;
    }
}
