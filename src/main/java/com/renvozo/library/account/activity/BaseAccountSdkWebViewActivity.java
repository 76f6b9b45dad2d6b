/*
 * Hosts an AccountSdkWebViewFragment built from the AccountSdkExtra parcelable in the launching
 * intent, and finishes at once if the intent or the extra is missing. Activity results go to the
 * platform login callback and then to the fragment. The back key is routed through the fragment,
 * and the choice of light theme depends on the UI client or the page url.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * AccountSdkWebView 基类
 */
public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {
    protected AccountSdkExtra mAccountExtra;
    protected AccountSdkWebViewFragment mFragment;

    @Override
    public boolean isForceLightTheme() {
        // Runs from the base onCreate, before this class reads the extra, so it reads the intent
        // on its own. Light is forced when there is no intent, when the UI client asks for light
        // H5 pages, when the extra is missing, or when its url contains forceLight.
        Intent intent = getIntent();
        if (intent == null) {
            return true;
        }
        AccountUIClient uClient = MTAccount.getAccountUiClient();
        if (uClient != null && uClient.isH5LightMode()) {
            return true;
        } else {
            // The class loader must be set before the SDK parcelable can be read from the extras.
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            AccountSdkExtra accountSdkExtra = intent.getParcelableExtra("AccountSdkExtra");
            if (accountSdkExtra == null) {
                return true;
            }
            return accountSdkExtra.url.contains("forceLight");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.d("onActivityResult BaseAccountSdkWebViewActivity");
        OnPlatformLoginListener platformLoginListener = MTAccount.getPlatformLoginCallBack();
        if (platformLoginListener != null) {
            platformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_webview_activity);
        if (getIntent() == null) {
            finish();
            return;
        }
        try {
            // If the direct read throws, the extra is read again from the extras bundle with the
            // SDK class loader set.
            mAccountExtra = getIntent().getParcelableExtra("AccountSdkExtra");
        } catch (Exception e) {
            ClassLoader classLoader = AccountSdkExtra.class.getClassLoader();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.setClassLoader(classLoader);
                mAccountExtra = bundle.getParcelable("AccountSdkExtra");
            }
        }
        if (mAccountExtra == null) {
            finish();
            return;
        }

        mFragment = AccountSdkWebViewFragment.newInstance(mAccountExtra);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, mFragment, AccountSdkWebViewFragment.FRAGMENT_TAG);
        // commitAllowingStateLoss lets the fragment be added even if the state has already been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountSdkLog.d("onDestroy BaseAccountSdkWebViewActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a fragment exists, back is always consumed: if the page's script does not handle
        // it, the fragment finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
            if (!mFragment.onCallJsActionBack()) {
                mFragment.finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void redirectWebview2LoginPage() {
        if (mFragment != null) {
            mFragment.callAccountLogoutAction();
        }
    }
}
