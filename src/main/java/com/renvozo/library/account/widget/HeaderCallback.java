package com.renvozo.library.account.widget;

import androidx.transition.g_2;

import java.util.Map;

import net.HeaderProvider;

public final class HeaderCallback implements HeaderProvider, g_2.e_2 {
    @Override
    public void a(g_2.d_2 handle, g_2 transition) {
        handle.d();
    }

    /**
     * The headers are fetched again from AccountSdkLoginVerifyDialog on every call.
     */
    @Override
    public Map getHeaders() {
        return AccountSdkLoginVerifyDialog.getUnloginTokenHeaders();
    }
}
