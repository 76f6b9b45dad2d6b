/*
 * Base for the SDK's dialogs: it gives content views a fixed 288dp width and can flip the platform
 * Dialog's private mShowing flag by reflection, and after revokeDismiss(true) the next dismiss
 * resets that flag once.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.util.AccountSdkLog;

import app.AppContextHolder;

import dimen.DimenConverter;

import java.lang.reflect.Field;

public class AccountSdkBaseDialog extends Dialog {

    private static final float DIALOG_WIDTH_DIP = 288f;
    private boolean mRevokeDismissed;//是否需要还原dismiss操作


    public AccountSdkBaseDialog(Context context) {
        this(context, 0);
    }

    public AccountSdkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Any throwable from the platform dismiss is swallowed, so the reset below still runs.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable throwable) {
            // errors while dismissing are ignored
        }
        if (mRevokeDismissed) {
            revokeDismiss(false);
        }
    }


    /**
     * 修改mShowing,还原dismiss操作
     */
    public void revokeDismiss(boolean show) {
        // With show true, mShowing becomes false, and the next dismiss calls back here with false,
        // which sets mShowing to true and clears the marker; the marker is updated even when the
        // reflection fails.
        mRevokeDismissed = show;
        try {
            Field field = getClass().getClassLoader().loadClass(Dialog.class.getName()).getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, !show);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }


    @Override
    public void setContentView(View view) {
        // The width is converted with the application-wide context rather than the dialog's, and
        // the height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DimenConverter.dpToPx(AppContextHolder.context, DIALOG_WIDTH_DIP), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(view, params);
    }

    public interface OnClickListener {
        void onClick(AccountSdkBaseDialog dialog);
    }

}
