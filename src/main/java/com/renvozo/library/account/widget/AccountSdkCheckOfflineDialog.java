/*
 * Builds a dialog that shows a server-provided offline notice, highlighting selected values from
 * the response inside that text, with a confirm button that only dismisses the dialog. setContent
 * must be called before create, because create builds the text through getSpan, which reads the
 * stored bean's response text and data.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;

/**
 * 自定义Dialog
 */
public class AccountSdkCheckOfflineDialog extends AccountSdkBaseDialog {
    public AccountSdkCheckOfflineDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = false;
        private AccountSdkCheckOfflineBean checkOfflineBean;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountSdkCheckOfflineDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because this is an AccountSdkBaseDialog, the content view set below gets the fixed
            // 288dp width.
            final AccountSdkCheckOfflineDialog dialog = new AccountSdkCheckOfflineDialog(context, R.style.AccountMDDialog_Compat_Alert);

            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            View layout = inflater.inflate(R.layout.accountsdk_dialog_check_offline_layout, null);
            TextView contentView = layout.findViewById(R.id.tv_checkOffline_content);
            TextView confirmView = layout.findViewById(R.id.tv_checkOffline_confirm);
            contentView.setText(getSpan());
            // The highlights are clickable spans, and LinkMovementMethod routes taps on the text
            // to them.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHighlightColor(Color.TRANSPARENT);// 设置点击后的颜色为透明
            //添加按钮监听
            confirmView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Back-key and outside-touch cancelling follow the builder settings: by default the back
            // key cancels the dialog but outside touches do not.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * The text is indented with an ideographic space (U+3000), and every search runs on this
         * prefixed string, so the span indexes line up with the SpannableString. Each non-empty
         * data value is highlighted where it occurs. Login date, login device name, login type,
         * screen name and single-login count are highlighted at their last occurrence only, while
         * self device name and app name are highlighted at every occurrence. The app name is
         * padded with a space on each side, so only occurrences flanked by spaces match, and those
         * spaces are highlighted too. With null data the text comes back unstyled.
         */
        public SpannableString getSpan() {
            String textContent = "\u3000" + checkOfflineBean.getResponse().getText();

            SpannableString ssb = new SpannableString(textContent);
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_date())) {
                setSpanString(ssb, textContent, checkOfflineBean.getResponse().getData().getLogin_date());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_device_name())) {
                setSpanString(ssb, textContent, checkOfflineBean.getResponse().getData().getLogin_device_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getLogin_type())) {
                setSpanString(ssb, textContent, checkOfflineBean.getResponse().getData().getLogin_type());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getScreen_name())) {
                setSpanString(ssb, textContent, checkOfflineBean.getResponse().getData().getScreen_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getSelf_device_name())) {
                setSpanStringAll(ssb, textContent, checkOfflineBean.getResponse().getData().getSelf_device_name());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getOpen_single_login_num())) {
                setSpanString(ssb, textContent, checkOfflineBean.getResponse().getData().getOpen_single_login_num());
            }
            if (checkOfflineBean.getResponse().getData() != null && !TextUtils.isEmpty(checkOfflineBean.getResponse().getData().getApp())) {
                setSpanStringAll(ssb, textContent, " " + checkOfflineBean.getResponse().getData().getApp() + " ");
            }

            return ssb;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        /**
         * Stores the bean that getSpan reads; it must be non-null by the time create runs.
         */
        public Builder setContent(AccountSdkCheckOfflineBean checkOfflineBean) {
            this.checkOfflineBean = checkOfflineBean;
            return this;
        }

        /**
         * Highlights only the last occurrence of name and does nothing if it is absent; in "ab ab"
         * with name "ab" the span covers index 3 to 5.
         */
        public void setSpanString(SpannableString ssb, String value, String name) {
            int start = value.lastIndexOf(name);
            if (start < 0) {
                return;
            }
            int end = value.lastIndexOf(name) + name.length();
            AccountSdkClickableBaseSpan clickSpan = new AccountSdkClickableBaseSpan(context.getResources().getColor(R.color.account_color_4085fa), null);
            ssb.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Highlights every non-overlapping occurrence, resuming each search at the end of the
         * previous match: in "ab ab" with name "ab" the spans cover 0 to 2 and 3 to 5, and in
         * "aaa" with "aa" only 0 to 2 is covered.
         */
        public void setSpanStringAll(SpannableString ssb, String value, String name) {
            int startIndex = value.indexOf(name);
            while (startIndex >= 0) {
                int endIndex = startIndex + name.length();
                AccountSdkClickableBaseSpan clickSpan1 = new AccountSdkClickableBaseSpan(context.getResources().getColor(R.color.account_color_4085fa), null);
                ssb.setSpan(clickSpan1, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = value.indexOf(name, endIndex);
            }
        }
    }
}
