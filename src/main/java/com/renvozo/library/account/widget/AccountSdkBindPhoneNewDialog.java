/*
 * Builds the landscape bind-phone dialog that shows a current account and a history account, with
 * confirm, optional other and continue buttons that each hand the dialog to a caller-supplied
 * listener. When history display is on, the history account's login text can be tapped: this opens
 * a PopupWindow of login methods below the history block and swaps the arrow icon to up.
 * Dismissing the popup stores the time and swaps the arrow back to down, and that stored time
 * makes taps within 500 ms after closing do nothing. The setters only store values, and create
 * reads them, so they must be called first.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.LoginMethodAdapter;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.LoginMethodBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;

import app.AppContextHolder;

import dimen.DimenConverter;

import java.util.List;

public class AccountSdkBindPhoneNewDialog extends AccountSdkBaseDialog {
    public AccountSdkBindPhoneNewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * The hosting activity, used to inflate views, load strings and drawables, and act as the
         * dialog's context.
         */
        private final BaseAccountSdkActivity context;
        private String content;
        private String confirm;
        private String other;
        private String cancelStr;
        private String subTitle;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private OnClickListener confirmClick;
        private OnClickListener otherClick;
        private OnClickListener cancelClick;

        private AccountSdkIsRegisteredBean.UserData historyUserData;
        private AccountSdkIsRegisteredBean.UserData currentUser;
        /**
         * Defaults to true; when false the history text is plain, carries no arrow icon and never
         * opens the login-method popup.
         */
        private boolean showLoginHistory = true;

        public Builder(BaseAccountSdkActivity context) {
            this.context = context;
        }

        /**
         * Uses the account_sdk_login_by_app string formatted with the app name when SSO data
         * exists for the user's uid. Otherwise it uses the user's own login history, and it
         * returns null when neither is available. Two spaces are appended and an image span covers
         * the first of them: for "Phone" the text is "Phone  " and the 10dp arrow spans index 5 to
         * 6. isDown chooses the down or up arrow, and if that drawable is missing the text is
         * returned without an icon.
         */
        private SpannableString getHistoryLogin(AccountSdkIsRegisteredBean.UserData userData, boolean isDown) {
            AccountSdkLoginSsoCheckBean.DataBean dataBean = AccountSdkLoginSsoUtil.getSSoDataBean(userData.getUid());
            String loginHistory = userData.getLoginHistory();
            if (dataBean != null) {
                loginHistory = context.getString(R.string.account_sdk_login_by_app, dataBean.getApp_name());
            } else if (TextUtils.isEmpty(loginHistory)) {//两者都为空，直接返回
                return null;
            }
            SpannableString ss = new SpannableString(loginHistory + "  ");
            Drawable drawable = null;
            if (isDown) {
                drawable = context.getDrawable(R.drawable.account_sdk_icons_community_text_down);
            } else {
                drawable = context.getDrawable(R.drawable.account_sdk_icons_community_text_up);
            }
            if (drawable == null) {
                return ss;
            }

            drawable.setBounds(0, 0, DimenConverter.dpToPx(AppContextHolder.context, 10), DimenConverter.dpToPx(AppContextHolder.context, 10));
            AccountImageSpan span = new AccountImageSpan(drawable, false);
            ss.setSpan(span, loginHistory.length(), loginHistory.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }

        /**
         * Time in milliseconds when the login-method popup last closed; it is 0 until the popup
         * first closes, so the first tap is never blocked.
         */
        private long loginMethodDialogDismissTime = 0;

        /**
         * Creates a new popup on each call, sized by the caller, with a transparent background and
         * outside touches enabled so a tap elsewhere closes it; it drops 13dp below the anchor and
         * lists the given login methods.
         */
        private void showLoginMethodDialog(View anchor, TextView tvHistoryLogin, int width, int height, List<LoginMethodBean> loginMethod) {
            PopupWindow popupWindow = new PopupWindow(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.account_login_method_dialog, null);
            popupWindow.setContentView(popupView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> {
                // Recording the close time lets the history text's click listener ignore the tap
                // that closed the popup, and the text goes back to the down arrow.
                loginMethodDialogDismissTime = System.currentTimeMillis();
                tvHistoryLogin.setText(getHistoryLogin(historyUserData, true));

            });
            AccountMaxHeightRecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
            LoginMethodAdapter adapter = new LoginMethodAdapter(loginMethod, R.layout.account_sdk_login_method_alert_item);
            recyclerView.setAdapter(adapter);
            popupWindow.showAsDropDown(anchor, 0, DimenConverter.dpToPx(AppContextHolder.context, 13));
        }

        public AccountSdkBindPhoneNewDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkBindPhoneNewDialog dialog = new AccountSdkBindPhoneNewDialog(context, R.style.AccountMDDialog_Compat_Alert);

            View layout = inflater.inflate(R.layout.accountsdk_lanscape_bindphone_new_dialog_layout, null);

            // Sets the layout with the base dialog's 288dp width.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView tv_content = layout.findViewById(R.id.tv_dialog_content);
            tv_content.setText(content);

            TextView subTitleTv = layout.findViewById(R.id.tv_sub_title);
            subTitleTv.setText(subTitle);

            TextView tv_confirm = layout.findViewById(R.id.tv_dialog_confirm);
            tv_confirm.setText(confirm);
            tv_confirm.setOnClickListener(new ButtonClickListener(dialog, confirmClick));

            TextView tv_other = layout.findViewById(R.id.tv_dialog_other);
            // Empty or null text hides the other button, and otherClick is then never attached.
            if (TextUtils.isEmpty(other)) {
                tv_other.setVisibility(View.GONE);
            } else {
                tv_other.setText(other);
                tv_other.setOnClickListener(new ButtonClickListener(dialog, otherClick));
            }

            TextView tvContinue = layout.findViewById(R.id.tv_continue);
            // The continue text is always set, but the button only gets a listener when a current
            // user is set.
            tvContinue.setText(cancelStr);
            View clyHistory = layout.findViewById(R.id.cly_history);
            TextView tvHistoryName = layout.findViewById(R.id.tv_history_nick_name);
            TextView tvHistoryLogin = layout.findViewById(R.id.tv_login_history);
            ImageView ivHistoryAvatar = layout.findViewById(R.id.iv_history_avatar);

            TextView tvUserName = layout.findViewById(R.id.tv_nick_name);
            TextView tvLoginDesc = layout.findViewById(R.id.tv_login_info);

            // With history display on, both account labels appear and the current user's login
            // description is hidden.
            if (showLoginHistory) {
                layout.findViewById(R.id.tv_history_account).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.tv_current_account).setVisibility(View.VISIBLE);
                tvLoginDesc.setVisibility(View.GONE);
            }
            // Any exception while filling the history account is swallowed, which can leave some
            // of its views unset.
            try {
                if (historyUserData != null) {
                    if (!showLoginHistory) {
                        tvHistoryLogin.setText(historyUserData.getLoginHistory());
                    } else {
                        tvHistoryLogin.setText(getHistoryLogin(historyUserData, true));
                    }
                    tvHistoryName.setText(historyUserData.getScreen_name());
                    AccountSdkImageLoadUtils.loadAvatar(ivHistoryAvatar, historyUserData.getAvatar());
                }
            } catch (Exception e) {
            }
            // The listener is attached only when the history text is non-empty at creation time; a
            // null result from getHistoryLogin leaves the text empty.
            if (!TextUtils.isEmpty(tvHistoryLogin.getText().toString()))
                tvHistoryLogin.setOnClickListener(v -> {
                    // Nothing happens when history display is off or the popup closed 500 ms or
                    // less ago: closed at 10000 and tapped at 10400 gives 400, which is not above
                    // 500, so the tap is ignored.
                    if (!showLoginHistory || !(System.currentTimeMillis() - loginMethodDialogDismissTime > 500)) {
                        return;
                    }
                    // Measured at tap time, after layout, the popup fills the gap between the
                    // history block's bottom and the confirm button's top, less 37dp; with top
                    // 600px, bottom 300px and 37dp at 111px, the height is 189px.
                    int height = tv_confirm.getTop() - clyHistory.getBottom() - DimenConverter.dpToPx(AppContextHolder.context, 37);
                    showLoginMethodDialog(clyHistory, tvHistoryLogin, clyHistory.getWidth(), height, historyUserData.getLoginMethod());
                    // Shows the up arrow while the popup is open; the popup's dismiss listener
                    // restores the down arrow.
                    tvHistoryLogin.setText(getHistoryLogin(historyUserData, false));
                });

            ImageView iv_avatar = layout.findViewById(R.id.iv_avatar);
            if (currentUser != null) {
                try {
                    // Exceptions while filling the current account are swallowed, so the continue
                    // listener below is still set.
                    tvLoginDesc.setText(currentUser.getLoginHistory());
                    tvUserName.setText(currentUser.getScreen_name());
                    AccountSdkImageLoadUtils.loadAvatar(iv_avatar, currentUser.getAvatar());
                } catch (Exception e) {
                }
                tvContinue.setOnClickListener(new ButtonClickListener(dialog, cancelClick));
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            // Applies the same layout again with the 288dp width params.
            dialog.setContentView(layout);

            return dialog;
        }

        public Builder setCancelOnClick(OnClickListener cancelOnClick) {
            cancelClick = cancelOnClick;
            return this;
        }

        public Builder setCancelStr(String cancel) {
            this.cancelStr = cancel;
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

        public Builder setConfirmOnClick(OnClickListener confirmOnClick) {
            confirmClick = confirmOnClick;
            return this;
        }

        public Builder setConfirmText(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setCurrentUser(AccountSdkIsRegisteredBean.UserData currentUser) {
            this.currentUser = currentUser;
            return this;
        }

        public Builder setHistoryUser(AccountSdkIsRegisteredBean.UserData historyUser) {
            this.historyUserData = historyUser;
            return this;
        }

        public Builder setOtherOnClick(OnClickListener otherClick) {
            this.otherClick = otherClick;
            return this;
        }

        public Builder setOtherText(String other) {
            this.other = other;
            return this;
        }

        /**
         * create reads this flag while laying out, and the history click listener reads it again
         * on each tap.
         */
        public Builder setShowLoginHistory(boolean showLoginHistory) {
            this.showLoginHistory = showLoginHistory;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * Forwards a view click to a caller listener together with the dialog; it does not dismiss
         * the dialog itself and leaves that to the listener.
         */
        public static class ButtonClickListener implements android.view.View.OnClickListener {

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
