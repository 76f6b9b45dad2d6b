package com.renvozo.library.account.fragment;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.webview.mtscript.MTCommandStorageScript;
import com.renvozo.webview.utils.WebH5ModularUtils;

import device.BaseVipActivity;
import device.ResultTask;

// Runs one of several deferred actions, chosen by the action index, on two stored arguments.
public final class MultiActionRunnable implements Runnable {

    /**
     * The index fixes the runtime types that first and second must have. A mismatched pair fails
     * with ClassCastException only when run.
     */
    public final int action;

    public final Object first;

    public final Object second;

    public MultiActionRunnable(int i11, Object obj, Object obj2) {
        this.action = i11;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AccountCaptchaDialogFragment.showCaptchaOnResume((BaseAccountSdkActivity) this.first, (AccountCaptchaDialogFragment) this.second);
                return;
            case 1:
                ImageView imageView = (ImageView) this.first;
                ConstraintLayout constraintLayout = (ConstraintLayout) this.second;
                // INVISIBLE keeps the image's space in the layout while the container is shown.
                imageView.setVisibility(4);
                constraintLayout.setVisibility(0);
                return;
            case 2:
                MTCommandStorageScript mTCommandStorageScript = (MTCommandStorageScript) this.first;
                MTCommandStorageScript.Model model = (MTCommandStorageScript.Model) this.second;
                // Throws NullPointerException on a null script before anything is saved.
                mTCommandStorageScript.getClass();
                WebH5ModularUtils.saveKeyValueToFile(model.key, model.value);
                // Posts the default command result only after the value is stored.
                mTCommandStorageScript.doJsPostMessage(mTCommandStorageScript.getDefaultCmdJsPost());
                return;
            // Every index other than 0 to 2 lands here.
            default:
                BaseVipActivity baseVipActivity = (BaseVipActivity) this.first;
                ResultTask.Callback callback = (ResultTask.Callback) this.second;
                try {
                    callback.onSuccess(baseVipActivity.getResult());
                    return;
                } catch (Throwable th2) {
                    // Catches failures from getResult and from onSuccess alike, so a throwing
                    // onSuccess also triggers onError.
                    callback.onError(th2);
                    return;
                }
        }
    }
}
