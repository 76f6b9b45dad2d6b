package com.renvozo.belrovio.foundation.privacy;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import functions.ZeroArgAction;

public final class PrivacyWebViewReloader implements ZeroArgAction {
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

    @Override // functions.ZeroArgAction
    public final Object invoke() {
        // When retry is disabled the call does nothing at all.
        if (this.retryEnabled) {
            Boolean bool = Boolean.FALSE;
            this.loadingState.setValue(bool);
            this.errorState.setValue(Boolean.TRUE);
            WebView webView = (WebView) this.webViewState.getValue();
            // The WebView may not exist yet. The state flags are still updated, but the reload is
            // skipped.
            if (webView != null) {
                webView.reload();
            }
        }
        return Unit.INSTANCE;
    }
}
