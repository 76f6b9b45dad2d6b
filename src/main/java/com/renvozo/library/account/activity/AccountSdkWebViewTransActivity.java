/*
 * WebView activity variant that announces its start on the EventBus and can reveal the hosted
 * fragment's view from any thread. showWebview runs the reveal at once on the main thread, and
 * otherwise posts it with runOnUiThread, because views may only be changed on the UI thread.
 */
package com.renvozo.library.account.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.event.AccountSdkWebviewStartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通行证引流 H5 WebView Activity
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Posted before super.onCreate runs, so subscribers hear of the start before the base
        // setup.
        EventBus.getDefault().post(new AccountSdkWebviewStartEvent());
        super.onCreate(savedInstanceState);
    }

    public void showWebview() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setWindowsFullScreen();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWindowsFullScreen();
                }
            });
        }
    }

    private void setWindowsFullScreen() {
        Fragment fragment = mFragment;
        // Nothing happens while the fragment or its view is not yet created.
        if (fragment == null) {
            return;
        }
        View fragmentView = fragment.getView();
        if (fragmentView == null) {
            return;
        }
        fragmentView.setVisibility(View.VISIBLE);
    }
}
