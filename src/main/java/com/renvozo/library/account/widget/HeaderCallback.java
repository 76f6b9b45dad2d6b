package com.renvozo.library.account.widget;

import com.bumptech.glide.load.model.Headers;

import java.util.Map;

/** The request headers of the captcha image that Glide loads. */
public final class HeaderCallback implements Headers {

    /**
     * The headers are fetched again from AccountSdkLoginVerifyDialog on every call.
     */
    @Override
    public Map getHeaders() {
        return AccountSdkLoginVerifyDialog.getUnloginTokenHeaders();
    }
}
