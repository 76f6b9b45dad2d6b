/*
 * Builds an error dialog from a fixed layout whose one confirm button dismisses it. The nested
 * Builder holds two cancel flags, both true by default. It applies them only inside create(), so
 * setters must be called before create(). Each create() inflates a fresh view and returns a new
 * dialog.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

/**
 * AccountSdk图片错误弹窗
 */

public class AccountPictureErrorDialog extends AccountSdkBaseDialog {

    public AccountPictureErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }


        public AccountPictureErrorDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click listener below can capture it and dismiss it.
            final AccountPictureErrorDialog dialog = new AccountPictureErrorDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // 加载布局文件
            View contentView = inflater.inflate(R.layout.accountsdk_dialog_photo_error, null);
            contentView.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Back-press cancelling and outside-touch cancelling are set separately, so either can
            // be turned off alone.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(contentView);
            return dialog;
        }


        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean isCancelable) {
            this.cancelOnTouch = isCancelable;
            return this;
        }


    }


}
