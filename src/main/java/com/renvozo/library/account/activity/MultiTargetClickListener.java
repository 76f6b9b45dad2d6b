package com.renvozo.library.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthActivity;
import com.renvozo.library.account.activity.login.fragment.AccountPolicyDialogFragment;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.account.widget.AccountSdkUpgradeDataDialog;
import com.renvozo.webview.fragment.PermissionDialogFragment;

/**
 * type selects the handler and target must be the matching class: 0 to 4 each name one screen or
 * dialog, 5 is the permission dialog, and any other value is the bind-phone dialog activity.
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
                AccountCloudDiskOAuthActivity.onAuthorizeClick((AccountCloudDiskOAuthActivity) target, v);
                break;
            case 2:
                AccountPolicyDialogFragment.onAgreeClick((AccountPolicyDialogFragment) target, v);
                break;
            case 3:
                AdSsoLoginFragment.onOtherLoginClick((AdSsoLoginFragment) target, v);
                break;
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
                AccountSdkBindPhoneDialogActivity.onShadowClick((AccountSdkBindPhoneDialogActivity) target, v);
        }
    }
}
