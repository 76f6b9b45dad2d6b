/*
 * Builds a dialog with a content line, a subtitle, a sub-tip and two buttons; all texts and both
 * button actions are supplied through Builder setters before create. create inflates the landscape
 * verify-phone layout, copies the stored strings into the text views, and wraps each stored
 * callback in a ButtonClickListener that hands the dialog to it. The dialog does not dismiss
 * itself on a button press, so closing is left to the callbacks.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/*
 * @Desc 横屏风格的验证手机页面
 */
public class AccountSdkVerifyPhoneDialog extends AccountSdkBaseDialog {


    public AccountSdkVerifyPhoneDialog(Context context, int resStyle) {
        super(context, resStyle);
    }

    public static class Builder {
        /**
         * Serves both as the source of the layout inflater and as the dialog's context.
         */
        private final BaseAccountSdkActivity context;
        /**
         * Both flags default to true, so back presses and outside taps cancel the dialog unless
         * the setters turn them off.
         */
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;


        /**
         * Any text left unset stays null and is passed as is to setText, which a TextView shows as
         * empty.
         */
        private String confirm;
        private String cancelStr;
        private String content;
        private String subTitle;
        private String subTips;

        /**
         * Both callbacks must be set before create, because the button listener calls them without
         * a null check, so a missing one fails on the first press.
         */
        private OnClickListener confirmClick;
        private OnClickListener cancelClick;

        public Builder(BaseAccountSdkActivity context) {
            this.context = context;
        }

        public AccountSdkVerifyPhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkVerifyPhoneDialog dialog = new AccountSdkVerifyPhoneDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View view = inflater.inflate(R.layout.accountsdk_lanscape_verifyphone_dialog_layout, null);
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView title = view.findViewById(R.id.tv_dialog_content);
            title.setText(content);

            //副标题
            TextView subtitle = view.findViewById(R.id.tv_sub_title);
            subtitle.setText(subTitle);
            subtitle = view.findViewById(R.id.tv_sub_tips);
            subtitle.setText(subTips);

            TextView confirm_button = view.findViewById(R.id.tv_dialog_confirm);
            confirm_button.setText(confirm);

            // Each button gets its own wrapper, and pressing it passes this dialog to the stored
            // callback.
            confirm_button.setOnClickListener(new ButtonClickListener(dialog, confirmClick));

            TextView cancel_button = view.findViewById(R.id.tv_continue);
            cancel_button.setText(cancelStr);

            cancel_button.setOnClickListener(new ButtonClickListener(dialog, cancelClick));

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);

            dialog.setContentView(view);
            return dialog;
        }

        public Builder setCancelOnClick(OnClickListener listener) {
            cancelClick = listener;
            return this;
        }

        public Builder setCancelStr(String text) {
            cancelStr = text;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancel) {
            cancelOnTouch = cancel;
            return this;
        }

        public Builder setConfirmOnClick(OnClickListener listener) {
            confirmClick = listener;
            return this;
        }

        public Builder setConfirmText(String text) {
            confirm = text;
            return this;
        }

        public Builder setContentText(String text) {
            this.content = text;
            return this;
        }

        public Builder setSubTips(String text) {
            this.subTips = text;
            return this;
        }

        public Builder setSubTitle(String text) {
            this.subTitle = text;
            return this;
        }

        /**
         * Adapts a View click to the builder's callback type by passing the owning dialog instead
         * of the clicked view, so the callback can close or inspect that dialog.
         */
        public static class ButtonClickListener implements View.OnClickListener {

            private final AccountSdkBaseDialog dialog;

            private final OnClickListener onClickListener;

            public ButtonClickListener(AccountSdkBaseDialog dialog, OnClickListener onClickListener) {
                this.dialog = dialog;
                this.onClickListener = onClickListener;
            }

            @Override
            public void onClick(View v) {
                onClickListener.onClick(dialog);
            }
        }
    }
}
