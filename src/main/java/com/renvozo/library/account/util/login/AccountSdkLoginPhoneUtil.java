/*
 * Shows the two password-related dialogs of phone login and records a statistics event for button
 * taps. In both dialogs, Sure opens the SMS login screen with a full-screen session carrying the
 * phone extra. The not-set-password dialog also has a third button that opens the set-password
 * flow, prefilled with the phone number when one is known. Both public entry points build their
 * dialog inside runOnUiThread.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

public class AccountSdkLoginPhoneUtil {

    /**
     * Builds and shows the dialog on the calling thread, with no thread switch. No Other button is
     * set and the cancel handler is empty, so only Sure does anything. Outside touches are set not
     * to cancel the dialog.
     */
    public static void showErrorPwdDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra phoneExtra) {
        new AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd))
                .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSureClick() {
                        AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                        // Each tap builds a fresh session. phoneExtra may be null and is passed
                        // through unchanged.
                        LoginSession session = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                        session.setPhoneExtra(phoneExtra);
                        AccountSdkLoginSmsActivity.start(activity, session);
                    }

                    @Override
                    public void onOtherClick() {

                    }
                })
                .create().show();
    }

    /**
     * Hands off to showErrorPwdDialog on the UI thread, so this method may be called from any
     * thread.
     */
    public static void showLoginErrorPwdDialog(BaseAccountSdkActivity activity, AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> showErrorPwdDialog(activity, phoneExtra));
    }

    /**
     * The over text is shown as the dialog body exactly as given. The statistics event below fires
     * when the dialog is built, before any tap.
     */
    public static void showLoginNotSetPwdDialog(final BaseAccountSdkActivity activity, String over, final AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> {
            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
            new AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(false)
                    .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                    .setContent(over)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setOther(activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd))
                    .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onCancelClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S3");
                        }

                        @Override
                        public void onSureClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                            LoginSession session = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                            session.setPhoneExtra(phoneExtra);
                            AccountSdkLoginSmsActivity.start(activity, session);
                        }

                        @Override
                        public void onOtherClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
                            // The query is built only when a phone number is present. For example,
                            // number 5551234 with area code 1 gives phone=5551234&phone_cc=1,
                            // while an empty area code leaves off the phone_cc part.
                            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                                String param = "phone=" + phoneExtra.getPhoneNumber();
                                if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                                    param += "&phone_cc=" + phoneExtra.getAreaCode();
                                }
                                MTAccount.setPassWord(activity, param);
                            } else {
                                // With no extra, or with an empty number, the set-password flow
                                // opens without parameters.
                                MTAccount.setPassWord(activity);
                            }
                        }
                    })
                    .create().show();
        });
    }
}
