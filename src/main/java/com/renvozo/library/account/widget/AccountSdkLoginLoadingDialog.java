/*
 * A loading dialog that shows an animated loading view in a 60 dp square window. Builder.create()
 * inflates the loading layout, hands its loading view to the dialog and stores the layout. The
 * content view and window attributes are applied only inside show(), after super.show(). show()
 * starts the loading view and dismiss() stops it; both are guarded by isShowing and log any
 * Throwable.
 */
package com.renvozo.library.account.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import app.AppContextHolder;
import dimen.DimenConverter;

public class AccountSdkLoginLoadingDialog extends AlertDialog {
    private boolean isDimEnable = false;
    private AccountSdkLoadingView mLoadingView;
    private View mLayout;

    public AccountSdkLoginLoadingDialog(Context context) {
        super(context);
    }

    public AccountSdkLoginLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must run after super.show(), because it sets the stored layout as content and overwrites the
     * window attributes. dimAmount 0 removes background dimming, and the 60 dp size is converted
     * with the app-wide context.
     */
    private static void updateDialogSetting(AccountSdkLoginLoadingDialog dialog) {
        dialog.setContentView(dialog.mLayout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        layoutParams.width = DimenConverter.dpToPx(AppContextHolder.context, 60f);
        layoutParams.height = DimenConverter.dpToPx(AppContextHolder.context, 60f);

        // When the flag is 0 the window is centered; otherwise it is anchored to the bottom, and y
        // = 400 pixels lifts it up from the bottom edge.
        if (AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT == 0) {
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } else {
            layoutParams.y = 400;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void dismiss() {

        // The animation is stopped before the isShowing check, so it stops even if the dialog is
        // not showing.
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    public void setLoadingView(AccountSdkLoadingView loadingView) {
        mLoadingView = loadingView;
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                // The animation starts before the window appears; show, size and position changes
                // are skipped when the dialog is already showing.
                if (mLoadingView != null) {
                    mLoadingView.start();
                }
                super.show();
                updateDialogSetting(this);
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    public static class Builder {
        private boolean cancelAble = true;
        private boolean isDimEnable = false;
        private Context context;
        /**
         * Defaults: cancelable with the back key, but not by touching outside.
         */
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountSdkLoginLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AccountSdkLoginLoadingDialog dialog =
                    new AccountSdkLoginLoadingDialog(context, R.style.accountsdk_dialog_disable_dim);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.accountsdk_login_loading_layout, null);
            // If the layout has no accountsdk_loading view, null is stored, and the null checks in
            // show and dismiss skip it.
            dialog.setLoadingView(layout.findViewById(R.id.accountsdk_loading));
            dialog.mLayout = layout;
            dialog.isDimEnable = isDimEnable;
            return dialog;
        }

        public AccountSdkLoginLoadingDialog.Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public AccountSdkLoginLoadingDialog.Builder setCanceledOnTouchOutside(
                boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
