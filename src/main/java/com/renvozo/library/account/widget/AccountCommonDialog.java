/*
 * Builds a simple notice dialog from the common layout. Its confirm button closes the dialog and,
 * when the builder was given an Activity, finishes that Activity as well. create copies the
 * builder's two cancel flags onto the dialog, so they must be set before create is called.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.account.R;

/**
 * 自定义Dialog
 */
public class AccountCommonDialog extends AccountSdkBaseDialog {
    public AccountCommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountCommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog extends AccountSdkBaseDialog, so the setContentView call below gives the
            // layout a fixed 288dp width.
            final AccountCommonDialog dialog = new AccountCommonDialog(context, R.style.AccountMDDialog_Compat_Alert);

            View layout = inflater.inflate(R.layout.accountsdk_dialog_common_layout, null);
            //添加按钮监听
            layout.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With a non-Activity context, such as an application context, only the dialog
                    // is dismissed.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            // Both flags default to true, so the back key and outside taps cancel the dialog
            // unless the builder turned them off.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);

            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

    }
}
