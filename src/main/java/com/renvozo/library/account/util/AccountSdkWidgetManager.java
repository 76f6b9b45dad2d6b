/*
 * Shows the account SDK's dialogs: an account error status dialog in two forms, and a login-limit
 * dialog. The OnWidgetActions form lets the host own the dialog: it asks the listener to dismiss
 * the earlier one, shows a new one, then hands that one back to the listener. Both error forms
 * build the dialog on the UI thread. On confirm they jump to urlParams with sid appended and then
 * finish the activity; cancel does nothing.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

/**
 * AccountSdk窗口管理类
 */

public class AccountSdkWidgetManager {
    /**
     * 账号异常状态弹框
     */
    public static void showAccountErrorStatusDialog(final OnWidgetActions listener, final String message, final String urlParams, final String sid) {
        // The listener itself must be non-null, but the activity it returns may be null, which
        // ends the call.
        final Activity activity = listener.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog work is posted to the UI thread, so this method can be called from a
        // background thread.
        activity.runOnUiThread(() -> {
            //关闭已有的账号异常状态弹框
            listener.dismissAccountErrorStatusDialog();

            final AccountSdkLoginBaseDialog.Builder builder = new AccountSdkLoginBaseDialog.Builder(activity);
            AccountSdkLoginBaseDialog accountErrorStatusDialog = builder
                    .setCancelableOnTouch(false)
                    .setContent(message)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                    .setHorizontalButtonLayout(true)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onSureClick() {
                            if (!TextUtils.isEmpty(urlParams)) {
                                // sid is joined with "&", so urlParams "a?x=1" with sid "7"
                                // becomes "a?x=1&sid=7"; a null sid is concatenated as the text
                                // "null".
                                MTAccount.jump(activity, urlParams + "&sid=" + sid);
                            }
                            // The activity finishes even when urlParams is empty and no jump
                            // happens.
                            activity.finish();
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onOtherClick() {

                        }
                    }).create();
            accountErrorStatusDialog.show();
            // The dialog is handed to the listener after it is shown, so the next call can dismiss
            // it through dismissAccountErrorStatusDialog.
            listener.setAccountErrorStatusDialog(accountErrorStatusDialog);
        });
    }

    /**
     * 账号异常状态弹框
     */
    public static void showAccountErrorStatusDialog(final Activity activity, final String message, final String urlParams, final String sid) {
        // activity must be non-null here. Unlike the listener form, no earlier dialog is dismissed
        // and the new dialog is not kept anywhere.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            final AccountSdkLoginBaseDialog.Builder builder = new AccountSdkLoginBaseDialog.Builder(activity);
            AccountSdkLoginBaseDialog accountErrorStatusDialog = builder
                    .setCancelableOnTouch(false)
                    .setContent(message)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                    .setHorizontalButtonLayout(true)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onSureClick() {
                            if (!TextUtils.isEmpty(urlParams)) {
                                MTAccount.jump(activity, urlParams + "&sid=" + sid);
                            }
                            activity.finish();
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onOtherClick() {

                        }
                    })
                    .create();
            accountErrorStatusDialog.show();
        });
    }

    /**
     * 显示账号登录受限弹框
     */
    public static void showAccountLoginLimitErrorDialog(final BaseAccountSdkActivity activity, final String message, final String sid) {
        // Unlike the two error dialogs, this one neither checks isFinishing nor posts to the UI
        // thread; it is built and shown on the calling thread.
        final AccountSdkLoginBaseDialog.Builder builder = new AccountSdkLoginBaseDialog.Builder(activity);
        builder.setCancelableOnTouch(false)
                .setContent(message)
                .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                .setHorizontalButtonLayout(true)
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onSureClick() {
                        // Confirm opens the login-limit page with sid, and this activity is not
                        // finished afterwards.
                        AccountSdkH5Router.jumpToLoginLimitPage(activity, sid);
                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onOtherClick() {

                    }
                }).create().show();
    }

    /**
     * Implemented by a host screen that keeps its own dialogs; showAccountErrorStatusDialog uses
     * getActivity to find the activity, then dismissAccountErrorStatusDialog and
     * setAccountErrorStatusDialog to replace the current error dialog.
     */
    public interface OnWidgetActions {
        /**
         * 关闭账号异常状态弹框
         */
        void dismissAccountErrorStatusDialog();

        void setAccountErrorStatusDialog(Dialog dialog);

        Activity getActivity();

        boolean isCaptchaDialogShowing();

        void setCaptchaDialog(Dialog dialog);
    }
}
