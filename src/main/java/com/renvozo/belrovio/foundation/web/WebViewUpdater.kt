/*
 * Runs on each update. It reapplies visibility, and only when url differs from state.currentUrl
 * does it reset the loading state, reattach the view and load url; for example, currentUrl "a"
 * with url "b" loads b.
 */
package com.renvozo.belrovio.foundation.web

import androidx.compose.runtime.MutableState
import com.renvozo.webview.core.CommonWebView

class WebViewUpdater(
    val bouncesEnabled: Boolean,
    val state: WebScreenState,
    val url: String,
    val loadingState: MutableState<WebViewState>,
) : (CommonWebView) -> Unit {
    override fun invoke(view: CommonWebView) {
        setWebViewVisible(view, bouncesEnabled)
        if (state.currentUrl != url) {
            loadingState.value = WebViewState()
            state.attachView(view)
            state.loadPage(url)
        }
    }
}
