/*
 * Base for the camera screens. On creation it sets the window brightness to 0.75 and keeps the
 * screen on. It owns one permission dialog, which is created on first show, reused afterwards and
 * dismissed on destroy.
 */
package com.renvozo.library.account.camera.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCommonDialog;

public class AccountSdkBaseCameraActivity extends BaseAccountSdkActivity{
    private AccountCommonDialog mPermissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to set the brightness is logged and swallowed, so the keep-screen-on flag is
        // still applied.
        try{
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = 0.75f;
            getWindow().setAttributes(attributes);
        }catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPermissionDialog();
    }

    public void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AccountCommonDialog.Builder(this).create();
        }
        mPermissionDialog.show();
    }

    public void dismissPermissionDialog() {
        // Dismisses only a dialog that is showing; the instance is kept for reuse.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
    }
}
