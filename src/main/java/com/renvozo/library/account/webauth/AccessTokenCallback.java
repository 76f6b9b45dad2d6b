/*
 * Passes each onResult call's headers map and validity flag unchanged to
 * AccountSdkAccessTokenManager.addAuthHeaders.
 */
package com.renvozo.library.account.webauth;

import com.renvozo.webview.listener.ResultListener;

import java.util.HashMap;

public final class AccessTokenCallback implements ResultListener {

    @Override
    public final void onResult(HashMap headers, boolean dataValid) {
        AccountSdkAccessTokenManager.addAuthHeaders(headers, dataValid);
    }
}
