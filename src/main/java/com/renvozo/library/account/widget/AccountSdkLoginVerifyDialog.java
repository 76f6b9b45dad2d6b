/*
 * Captcha dialog for login: it loads a signed captcha image, lets the user type the code, and
 * hands a signed captcha parameter to the caller. loadVerifyImage builds the captcha URL from the
 * current API host, adds the common request parameters with their signature as query parameters,
 * and loads the image through Glide, with HeaderCallback as the header source. Builder.create()
 * inflates the layout and wires up refresh, confirm, cancel and the keyboard's Go key. It also
 * posts a keyboard task each time the dialog is shown. dismiss() closes the soft keyboard for the
 * code field before the dialog itself goes away.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.VerifyDialogKeyboardRunnable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.clouddisk.CloudDiskVerifyClickListener;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import app.AppContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.bumptech.glide.load.model.GlideUrl;

public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {

    /**
     * The code field created by the Builder, kept so dismiss can close the keyboard attached to
     * it.
     */
    private final EditText etVerifyCode;
    private final Context context;

    public AccountSdkLoginVerifyDialog(Context context, EditText etVerifyCode, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.etVerifyCode = etVerifyCode;
    }

    /**
     * Returns a new map on each call. It holds Unlogin-Token only when a non-empty token is
     * stored; otherwise it is empty.
     */
    public static Map getUnloginTokenHeaders() {
        return buildUnloginTokenHeaders();
    }

    /**
     * Strips only spaces and newlines, so tabs and other whitespace remain; empty or null input is
     * returned as is. For example, "12 3\n4" becomes "1234".
     */
    private static String clearSpace(String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (!((c == ' ') || (c == '\n'))) {
                    stringBuilder.append(c);
                }
            }
            str = stringBuilder.toString();
        }
        return str;
    }

    private static Map buildUnloginTokenHeaders() {
        Map headers = new HashMap();
        String unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context);
        if (!TextUtils.isEmpty(unloginToken)) {
            headers.put("Unlogin-Token", unloginToken);
        }
        return headers;
    }

    public static void loadVerifyImage(ImageView ivCapture) {
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CAPTCHA_SHOW;
        HashMap params = AccountSdkHttpUtils.getCommonHttpParams();
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", params, false);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries with empty or null values are left out of the query string; values are cast
            // to String, so every value in params must be a String.
            if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
        }

        GlideUrl glideUrl = new GlideUrl(builder.build().toString(), new HeaderCallback());
        // Glide.with(view) binds the request to the lifecycle of the view's host, and into()
        // replaces any earlier load on the same ImageView.
        RequestManager requestManager = Glide.with(ivCapture);
        requestManager.asDrawable()
                .load(glideUrl)
                .into(ivCapture);
    }


    /**
     * The keyboard is closed only when the dialog's context is an Activity; the base dismiss runs
     * in every case.
     */
    @Override
    public void dismiss() {
        Context context2 = this.context;
        if (context2 instanceof Activity) {
            AccountSdkKeyboardManager.forceCloseKeyboard((Activity) context2, this.etVerifyCode);
        }
        super.dismiss();
    }

    /**
     * onSureClick receives a map with the single key "captcha", plus the captcha ImageView.
     */
    public interface OnDialogItemClick {
        void onSureClick(Map<String, String> params, ImageView imgView);

        void onCancelClick();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private OnDialogItemClick confirmClick;
        /**
         * By default the dialog can be cancelled both with the back key and by touching outside.
         */
        private boolean cancelable = true, cancelOnTouch = true;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Posts openKeyboard to the field 100 ms later, and only for Activity contexts, because
         * openKeyboard casts the context to Activity.
         */
        public static void showKeyboardDelayed(Builder builder, EditText verifyCodeEt) {
            Context context = builder.context;
            if (context instanceof Activity) {
                verifyCodeEt.postDelayed(() -> Builder.openKeyboard(builder, verifyCodeEt), 100);
            }
        }

        public static void openKeyboard(Builder builder, EditText verifyCodeEt) {
            AccountSdkKeyboardManager.forceOpenKeyboard((Activity) builder.context, verifyCodeEt);
        }

        public static void refreshCaptcha(ImageView ivCapture, View v) {
            loadVerifyImage(ivCapture);
        }

        /**
         * setConfirmOnClick must have been called, since confirmClick is used without a null check
         * after the dialog is dismissed.
         */
        public static void cancelVerify(Builder builder, AccountSdkLoginVerifyDialog dialog, View v) {
            dialog.dismiss();
            builder.confirmClick.onCancelClick();
        }

        public AccountSdkLoginVerifyDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.accountsdk_dialog_verify_layout, null);
            TextView tvTitle = layout.findViewById(R.id.tv_login_verify_title);
            // A null title leaves the title view empty.
            tvTitle.setText(title);
            ImageView ivCapture = layout.findViewById(R.id.iv_capture);
            // The first captcha is requested while building, before the dialog is shown.
            loadVerifyImage(ivCapture);
            // Tapping either the captcha image or the error text goes through this one listener.
            CloudDiskVerifyClickListener refreshListener = new CloudDiskVerifyClickListener(ivCapture, 3);
            ivCapture.setOnClickListener(refreshListener);
            TextView tvError = layout.findViewById(R.id.tv_login_error);
            tvError.setOnClickListener(refreshListener);
            EditText etCode = layout.findViewById(R.id.et_login_verify_code);
            etCode.setImeOptions(EditorInfo.IME_ACTION_GO);
            View tvConfirm = layout.findViewById(R.id.tv_dialog_sure);
            View tvCancel = layout.findViewById(R.id.tv_dialog_cancel);
            final AccountSdkLoginVerifyDialog dialog = new AccountSdkLoginVerifyDialog(context, etCode,
                    R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            tvConfirm.setOnClickListener(v -> {
                String str;
                str = clearSpace(etCode.getText().toString());
                // If the input is empty after spaces and newlines are removed, nothing happens:
                // the dialog stays open and no callback runs.
                if (!TextUtils.isEmpty(str.trim())) {
                    String brand = Build.MANUFACTURER;
                    // On these manufacturers the field's input type is switched to plain text
                    // before the dialog is dismissed.
                    if ("honor".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand)) {
                        etCode.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // The dialog is dismissed first, then the callback receives "captcha" mapped
                    // to the signed form of the cleaned code.
                    dialog.dismiss();
                    HashMap params = new HashMap();
                    params.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(str));
                    confirmClick.onSureClick(params, ivCapture);
                }
            });
            tvCancel.setOnClickListener(v -> cancelVerify(this, dialog, v));
            if (context instanceof Activity) {
                // 2 is EditorInfo.IME_ACTION_GO, the action set on the field above. Pressing Go
                // clicks the confirm button, which applies the same empty-input check.
                etCode.setOnEditorActionListener((textView, i, keyEvent) -> {
                    if (i == 2) {
                        tvConfirm.performClick();
                        return true;
                    }
                    return false;
                });
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnDismissListener(mDismissListener);
            // Each time the dialog is shown, a keyboard task is posted to the code field's message
            // queue.
            dialog.setOnShowListener(dialog1 -> {
                etCode.post(new VerifyDialogKeyboardRunnable(1, Builder.this, etCode));
            });
            // The content view is set last, after all listeners and flags are in place.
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

        public Builder setConfirmOnClick(OnDialogItemClick confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.mDismissListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
