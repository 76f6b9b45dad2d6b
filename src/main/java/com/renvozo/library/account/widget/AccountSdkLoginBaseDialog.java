/*
 * Builds and shows a general login message dialog with an optional title, body text and up to
 * three buttons. Builder collects strings, flags and one OnDialogItemClick callback. create() then
 * inflates one of two layouts, fills or hides each view, and wires each button to dismiss the
 * dialog before it reports the click. The dialog's show and dismiss do nothing when the dialog is
 * already in the requested state, and they log any Throwable instead of passing it to the caller.
 */
package com.renvozo.library.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

public class AccountSdkLoginBaseDialog
        extends AccountSdkBaseDialog {

    public AccountSdkLoginBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The isShowing check turns a second dismiss into a no-op, and any failure from super.dismiss
     * is only logged.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * The isShowing guard means a repeated show call does not show the dialog again, and any
     * failure is logged rather than thrown.
     */
    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Callback for the three buttons; each method is called after the dialog has already been
     * dismissed.
     */
    public interface OnDialogItemClick {
        void onSureClick();

        void onCancelClick();

        void onOtherClick();
    }

    public static class Builder {
        private final Context context;
        /**
         * An empty string means "not set". Empty title or content hides that view, empty cancel or
         * sure keeps the layout's own button text, and empty other leaves that button as the
         * layout inflates it.
         */
        private String title = "",
                content = "",
                cancel = "",
                sure = "",
                other = "";
        /**
         * Defaults: touching outside does not cancel, the back key does cancel, and the cancel
         * button is shown.
         */
        private boolean cancelOnTouch = false, cancelable = true, showCancelBtn = true;
        private boolean horizontalButtonLayout = false;
        private OnDialogItemClick itemClick;
        private AccountSdkDialogContentGravity gravity = AccountSdkDialogContentGravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null gravity keeps the CENTER default.
         */
        public Builder(Context context, AccountSdkDialogContentGravity gravity) {
            this.context = context;
            if (gravity != null) {
                this.gravity = gravity;
            }
        }

        @SuppressLint({"InflateParams", "RtlHardcoded"})
        public AccountSdkLoginBaseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog(context,
                    R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            View layout;
            // The horizontal layout is used only when all three conditions hold: horizontal
            // buttons are requested, the cancel button is shown, and there is no other-button
            // text. For example, setOther("x") forces the default layout even with
            // setHorizontalButtonLayout(true).
            if (horizontalButtonLayout && showCancelBtn && TextUtils.isEmpty(other)) {
                layout = inflater.inflate(R.layout.accountsdk_dialog_login_horizontal_button, null);
            } else {
                layout = inflater.inflate(R.layout.accountsdk_dialog_login, null);
            }
            dialog.setContentView(layout);
            // Both layouts must contain all five ids, because each view is used without a null
            // check.
            TextView tvTitle = layout.findViewById(R.id.tv_title),
                    tvContent = layout.findViewById(R.id.tv_content),
                    tvCancel = layout.findViewById(R.id.tv_cancel),
                    tvOther = layout.findViewById(R.id.tv_other),
                    tvSure = layout.findViewById(R.id.btn_sure);

            // Any gravity other than CENTER maps to Gravity.LEFT.
            tvContent.setGravity(
                    gravity == AccountSdkDialogContentGravity.CENTER ? Gravity.CENTER : Gravity.LEFT);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(content);
            }
            if (!TextUtils.isEmpty(cancel)) {
                tvCancel.setText(cancel);
            }
            if (!TextUtils.isEmpty(sure)) {
                tvSure.setText(sure);
            }
            // The other button is only ever made visible here, so it never gets a listener when
            // other is empty.
            if (!TextUtils.isEmpty(other)) {
                tvOther.setVisibility(View.VISIBLE);
                tvOther.setText(other);
                tvOther.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (itemClick != null) {
                        itemClick.onOtherClick();
                    }
                });
            }
            // Each button dismisses first and only then notifies the callback, if one was set.
            tvSure.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onSureClick();
                }
            });
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onCancelClick();
                }
            });
            // Hiding comes after the listener is attached, so the listener stays but the button
            // cannot be reached.
            if (!showCancelBtn) {
                tvCancel.setVisibility(View.GONE);
            }
            // Both cancel flags are applied last, from the Builder values at the time create()
            // runs.
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setHorizontalButtonLayout(boolean horizontalButtonLayout) {
            this.horizontalButtonLayout = horizontalButtonLayout;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setOther(String other) {
            this.other = other;
            return this;
        }

        public Builder setSure(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showCancelButton(boolean showCancelBtn) {
            this.showCancelBtn = showCancelBtn;
            return this;
        }
    }
}
