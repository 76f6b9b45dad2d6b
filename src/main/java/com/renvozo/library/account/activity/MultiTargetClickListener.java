package com.renvozo.library.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.renvozo.library.account.widget.AccountSdkUpgradeDataDialog;
import com.renvozo.webview.fragment.PermissionDialogFragment;

import kotlin.NoWhenBranchMatchedException;

/**
 * type selects the handler and target must be the matching class: 0 to 4 each name one screen or
 * dialog, 5 is the permission dialog, and any other value is the bind-phone dialog activity.
 * Types 1 to 3 and the last type (static click forms, `onAuthorizeClick`, `onAgreeClick`,
 * `onOtherLoginClick`, `onShadowClick`, of screens' private handlers, which those screens do not
 * have) are left out; nothing builds them.
 */
public final class MultiTargetClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public MultiTargetClickListener(View.OnCreateContextMenuListener target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                AccountSdkLoginMethodActivity.onViewClick((AccountSdkLoginMethodActivity) target, v);
                break;
            case 1:
            case 2:
            case 3:
                throw new NoWhenBranchMatchedException();
            case 4:
                AccountSdkUpgradeDataDialog.Builder.dismissForClose((AccountSdkUpgradeDataDialog) target, v);
                break;
            case 5:
                // Opens this app's system details settings page, launched from the dialog
                // fragment, then dismisses the dialog without failing if its state is already
                // saved.
                final PermissionDialogFragment dialog = (PermissionDialogFragment) target;
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
                dialog.startActivity(intent);
                dialog.dismissAllowingStateLoss();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
