/*
 * Retry action for the privacy web page. When retry is enabled it sets loading to true and clears
 * the error flag, then reloads the WebView held in state.
 */
package com.renvozo.belrovio.foundation.privacy;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class PrivacyWebViewReloader implements Function0 {
    public final MutableState errorState;
    public final MutableState loadingState;
    public final boolean retryEnabled;
    public final MutableState webViewState;

    public PrivacyWebViewReloader(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, boolean z) {
        this.retryEnabled = z;
        this.loadingState = mutableState;
        this.errorState = mutableState2;
        this.webViewState = mutableState3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // With retry disabled the call does nothing and leaves all three states untouched.
        if (this.retryEnabled) {
            Boolean bool = Boolean.FALSE;
            // The flags are set before reload so the UI shows loading rather than the old error
            // while the page fetches.
            this.loadingState.setValue(Boolean.TRUE);
            this.errorState.setValue(bool);
            WebView webView = (WebView) this.webViewState.getValue();
            // If the state holds no WebView, only the two flags change and no reload happens.
            if (webView != null) {
                webView.reload();
            }
        }
        return Unit.INSTANCE;
    }
}
