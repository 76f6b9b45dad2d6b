package com.renvozo.library.account.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.webview.mtscript.MTCommandStorageScript;
import com.renvozo.webview.utils.WebH5ModularUtils;

import kotlin.NoWhenBranchMatchedException;

// Runs one of several deferred actions, chosen by the action index, on two stored arguments.
// Index 0 (a static `showCaptchaOnResume` that the captcha dialog does not have) and the last
// index (`device.BaseVipActivity` and `device.ResultTask`, which no file holds) are left out;
// nothing in the build builds them.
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
                throw new NoWhenBranchMatchedException();
            case 1:
                ImageView imageView = (ImageView) this.first;
                ConstraintLayout constraintLayout = (ConstraintLayout) this.second;
                // INVISIBLE keeps the image's space in the layout while the container is shown.
                imageView.setVisibility(View.INVISIBLE);
                constraintLayout.setVisibility(View.VISIBLE);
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
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
