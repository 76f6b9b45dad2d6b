/*
 * Builds a dialog that shows the current user's avatar, screen name, gender icon and an
 * age-and-location line, with two close controls and an optional action that dismisses the dialog
 * and then calls back. The Builder inflates the layout, wires the click listeners and fills the
 * views from AccountSdkRefreshUserUtil.getUserInfo(), using getAge to turn the stored birthday
 * into whole years. The show and dismiss overrides act only when the showing state actually
 * changes, and they log any Throwable instead of throwing it. Builder setters must run before
 * create, since create reads their fields once.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.ActionClickListener;
import com.renvozo.library.account.activity.MultiTargetClickListener;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountSdkUpgradeDataDialog extends AccountSdkBaseDialog {

    public AccountSdkUpgradeDataDialog(Context context, int resStyle) {
        super(context, resStyle);
    }

    /**
     * Parses a yyyy-MM-dd birthday and returns completed years, subtracting one when this year's
     * birthday has not come yet. For example, for someone born 2000-08-15, on 2024-08-10 the year
     * difference of 24 drops to 23, because the month matches and day 10 is before 15. A null or
     * unparsable string ends in the catch and yields 0.
     */
    public static int getAge(String birthDay) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date mydate = sdf.parse(birthDay);
            Calendar cal = Calendar.getInstance();

            // A birthday after now is thrown into the catch below, so callers get 0 rather than a
            // negative age.
            if (cal.getTime().before(mydate)) {
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }

            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(mydate);

            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            int age = yearNow - yearBirth;

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }

            return age;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Dismisses only a dialog that is showing, and logs rather than propagates any Throwable, so
     * repeated or late calls do nothing.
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

    public static class Builder {

        private Context context;
        /**
         * Read by create for setCanceledOnTouchOutside; it is false unless changed, so taps
         * outside keep the dialog open.
         */
        private boolean cancelOnTouch = false;
        /**
         * Optional; when it is null, create leaves the set-data text without a click listener.
         */
        private OnDialogItemClick itemClick;


        public Builder(Context context) {
            this.context = context;
        }

        public AccountSdkUpgradeDataDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkUpgradeDataDialog dialog = new AccountSdkUpgradeDataDialog(context, R.style.AccountMDDialog_Compat_Alert);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            final View dialogFaceView = inflater.inflate(R.layout.accountsdk_dialog_upgrade_data_item, null);

            dialog.setContentView(dialogFaceView);

            ImageView ivClose = dialogFaceView.findViewById(R.id.iv_close);
            // The close icon and the close text use two different listener types, with codes 4 and
            // 3, and each listener holds this dialog.
            ivClose.setOnClickListener(new MultiTargetClickListener(dialog, 4));

            TextView tvClose = dialogFaceView.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(new ActionClickListener(dialog, 3));

            TextView tvSetData = dialogFaceView.findViewById(R.id.tv_set_data);
            if (itemClick != null) {
                // Dismisses first and then runs the callback, so the callback runs with the dialog
                // already closed.
                tvSetData.setOnClickListener(v -> {
                    dialog.dismiss();
                    itemClick.onClick();
                });
            }

            final ImageView headView = dialogFaceView.findViewById(R.id.iv_head);
            final ImageView genderView = dialogFaceView.findViewById(R.id.iv_gender);
            final TextView nameTextView = dialogFaceView.findViewById(R.id.tv_name);
            final TextView ageAndLocationView = dialogFaceView.findViewById(R.id.tv_age_address);

            AccountUserBean user = AccountSdkRefreshUserUtil.getUserInfo();
            if (user != null) {
                // Any exception while filling the views is swallowed, so views filled before it
                // keep their values and the rest keep their layout defaults.
                try {
                    if ("m".equals(user.getGender())) {
                        genderView.setVisibility(View.VISIBLE);
                        genderView.setImageResource(R.drawable.accountsdk_upgrade_data_gender_m);
                    } else if ("f".equals(user.getGender())) {
                        genderView.setVisibility(View.VISIBLE);
                        genderView.setImageResource(R.drawable.accountsdk_upgrade_data_gender_w);
                    } else {
                        // Any gender other than m or f hides the icon but keeps its space, since
                        // an INVISIBLE view still takes part in layout.
                        genderView.setVisibility(View.INVISIBLE);
                    }
                    nameTextView.setText(TextUtils.isEmpty(user.getScreenName()) ? "" : user.getScreenName());

                    String temp = "";
                    // getAge returns 0 on failure, so an age of 0 adds no text. Otherwise the
                    // formatted age gets one trailing space, and the location is appended after it
                    // when present; with no location the line is just that age text or empty.
                    int age = getAge(user.getBirthday());
                    if (age != 0) {
                        temp = String.format(context.getResources().getString(R.string.accountsdk_upgrade_data_dialog_age), age + "");
                        temp = temp.concat(" ");
                    }

                    ageAndLocationView.setText(TextUtils.isEmpty(user.getLocation()) ? temp : temp + user.getLocation());

                    AccountSdkImageLoadUtils.loadAvatar(headView, user.getAvatar());

                } catch (Exception ignore) {
                }
            }

            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            return dialog;
        }

        public Builder setCancelableOnTouch(boolean cancelableOnTouch) {
            cancelOnTouch = cancelableOnTouch;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        /**
         * Goes through the guarded dismiss, so calling it on a hidden dialog does nothing.
         */
        public static void dismissForCancel(AccountSdkUpgradeDataDialog dialog, View view) {
            dialog.dismiss();
        }

        public static void dismissForClose(AccountSdkUpgradeDataDialog dialog, View view) {
            dialog.dismiss();
        }

    }

    public interface OnDialogItemClick {
        void onClick();
    }

}
