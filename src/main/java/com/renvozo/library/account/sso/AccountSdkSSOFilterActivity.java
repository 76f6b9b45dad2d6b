/*
 * Activity that adds nothing to BaseAccountSdkActivity; its onCreate only calls through to the
 * base class.
 */
package com.renvozo.library.account.sso;

import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public class AccountSdkSSOFilterActivity extends BaseAccountSdkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
