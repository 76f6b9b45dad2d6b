/*
 * A Runnable check that closes a web page route only while it is still the navigator's top overlay
 * and its screen state still points at the captured CommonWebView. Otherwise it clears the shared
 * navigating flag and leaves the route alone.
 */
package com.renvozo.belrovio.business.main.web;

import androidx.compose.runtime.State;

import com.renvozo.belrovio.business.main.WebPage;
import com.renvozo.belrovio.foundation.web.WebScreenState;
import com.renvozo.webview.core.CommonWebView;

import androidx.navigation3.runtime.NavKey;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WebNavigationCheckRunnable implements Runnable {

    public final WebPage host;
    public final WebScreenState webBridge;
    public final CommonWebView webView;
    public final AtomicBoolean navigating;
    public final State stateHolder;

    public WebNavigationCheckRunnable(
        WebPage route, WebScreenState runtime, CommonWebView commonWebView, AtomicBoolean active, State navigationStateHolder) {
        this.host = route;
        this.webBridge = runtime;
        this.webView = commonWebView;
        this.navigating = active;
        stateHolder = navigationStateHolder;
    }

    @Override
    public void run() {
        State state = stateHolder;
        // The state value must be an AppWebEntryParams. Its navigator's current overlay is
        // compared by reference, so an equal but distinct key counts as changed.
        NavKey topEntry = ((AppWebEntryParams) state.getValue()).getNavigator().getState().currentOverlay();
        WebPage resolvedRoute = host;
        // Only close when this page is still on top and still bound to the same web view.
        if (topEntry != resolvedRoute || webBridge.getWebView() != webView) {
            // The flag is cleared only on this early exit; after closeRoute it keeps its value.
            navigating.set(false);
            return;
        }
        CloseRouteActionKt.closeRoute(resolvedRoute, state);
    }
}
