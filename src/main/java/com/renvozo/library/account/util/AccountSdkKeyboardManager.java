/*
 * Shows and hides the soft keyboard through InputMethodManager. closeKeyboard finds the focused
 * view and hands it to forceCloseKeyboard. forceOpenKeyboard skips finishing activities, then
 * forceOpenKeyboard1 focuses the EditText and asks for the keyboard. Failures are caught and
 * logged, so callers see false or nothing rather than an exception.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class AccountSdkKeyboardManager {

    /**
     * Returns true only when the view has focus and one of the hide calls reports that the
     * keyboard was hidden. Null arguments, an inactive input method or an unfocused view give
     * false.
     */
    public static boolean forceCloseKeyboard(Activity activity, View view) {
        if (view != null && activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                if (imm != null && imm.isActive()) {
                    if (view.isFocused()) {
                        boolean result = imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                        if (!result) {
                            // If the first hide call with flag 2 reports nothing hidden, a second
                            // call with flag 1 is tried.
                            result = imm.hideSoftInputFromWindow(view.getWindowToken(), 1);
                        }
                        if (result) {
                            // Focus is dropped only after a successful hide, so a failed attempt
                            // leaves the view focused.
                            view.clearFocus();
                        }
                        AccountSdkLog.d("forceCloseKeyboard activity " + activity + ", focusView " + view + ", " + result);
                        return result;
                    }
                }
            } catch (Throwable e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return false;
    }

    public static void forceOpenKeyboard(Activity activity, EditText editText) {
        if (!(editText == null || activity == null || activity.isFinishing())) {
            forceOpenKeyboard1(activity, editText);
        }
    }

    public static void forceOpenKeyboard1(Context context, EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            // The view is focused first because showSoftInput acts on the view that has input
            // focus. The result is only logged.
            editText.requestFocus();
            boolean result = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            AccountSdkLog.d("forceOpenKeyboard activity " + context + ", focusView " + editText + ", result " + result);
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    public static boolean closeKeyboard(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Without a focused view there is no window token to hide against, so the method returns
        // false.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return false;
        }
        boolean result = forceCloseKeyboard(activity, view);
        return result;
    }
}
