/*
 * An input filter that caps the text at a fixed length and shows a toast whenever an edit would go
 * past it.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.renvozo.library.account.R;

import app.toast.ToastHelper;

public class AccountSdkMaxTextLengthFilter implements InputFilter {
    private final int mMaxLength;
    private final boolean mIsCenter;
    private final Activity activity;

    public AccountSdkMaxTextLengthFilter(Activity activity, int maxLength, boolean isCenter) {
        mMaxLength = maxLength;
        mIsCenter = isCenter;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is removed. For example, with max 16, a
        // dest length of 15, nothing replaced and 3 characters typed, keep = 1.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        // The toast appears for every overflowing edit, including when keep is 0 or negative.
        if (keep < (end - start)) {
            if (mIsCenter) {
                ToastHelper.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error));
            } else {
                ToastHelper.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error));
            }
        }

        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // Per the InputFilter contract, returning null accepts the source unchanged.
            return null; // keep original
        } else {
            // In the example above, only the first typed character is inserted.
            return source.subSequence(start, start + keep);
        }
    }
}
