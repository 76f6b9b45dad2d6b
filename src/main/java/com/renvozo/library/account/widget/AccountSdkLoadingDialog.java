/*
 * Loading dialog whose show and dismiss skip the call when it is already in the requested state,
 * and log any Throwable instead of propagating it. The nested Builder collects the title and
 * cancel options. Its create method then builds the dialog with the accountsdk_dialog theme,
 * inflates the loading layout and sets a centred window sized from 153 and 101 through
 * DimenConverter.dpToPx.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

import app.AppContextHolder;
import dimen.DimenConverter;

public class AccountSdkLoadingDialog extends Dialog {

    public AccountSdkLoadingDialog(Context context) {
        super(context);
    }

    public AccountSdkLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // Dismissing an unshown dialog is a no-op, and anything the platform throws is logged
        // through AccountSdkLog, so callers may dismiss repeatedly.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable t) {
            AccountSdkLog.e(t.toString(), t);
        }
    }

    @Override
    public void show() {
        // Repeated show calls do nothing, and errors raised while showing are logged rather than
        // thrown.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable t) {
            AccountSdkLog.e(t.toString(), t);
        }
    }

    public static class Builder {
        private Context context;
        private String title;

        private boolean canceledOnTouchOutside;
        /**
         * By default the back key cancels the dialog, but touches outside it do not, unless the
         * caller changes either setting.
         */
        private boolean cancelAble = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(int titleId) {
            title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public AccountSdkLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AccountSdkLoadingDialog dialog = new AccountSdkLoadingDialog(context, R.style.accountsdk_dialog);

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelAble);

            // The layout is inflated without a parent, so its root layout params are not applied;
            // the window size set below determines the dialog's dimensions instead.
            View layout = inflater.inflate(R.layout.accountsdk_loading_layout, null);

            dialog.setContentView(layout);

            WindowManager.LayoutParams params = dialog.getWindow()
                                                      .getAttributes();
            // A dim amount of 0 combined with the FLAG_DIM_BEHIND flag added below leaves the
            // content behind the dialog undimmed.
            params.dimAmount = 0.0f;
            params.width = DimenConverter.dpToPx(AppContextHolder.appContext, 153.0F);
            params.height = DimenConverter.dpToPx(AppContextHolder.appContext, 101.0F);
            dialog.getWindow()
                  .setAttributes(params);
            dialog.getWindow()
                  .setGravity(Gravity.CENTER);
            dialog.getWindow()
                  .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }
    }
}
