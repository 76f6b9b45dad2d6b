/*
 * Callback base for platform logins and for the activity results and destruction that follow them;
 * every method has an empty body, so a subclass overrides only the events it handles and the rest
 * do nothing.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

public abstract class OnPlatformLoginListener {
    public void onPlatformLogin(FragmentActivity fragment, CommonWebView webView, AccountSdkPlatform platform, int oauthActivity) {
    }

    public void onGoogleActivityResult(FragmentActivity fragment, CommonWebView webView, AccountSdkPlatform accountSdkPlatform, int requestCode, Intent data) {
    }

    public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy(Activity activity) {
    }
}
