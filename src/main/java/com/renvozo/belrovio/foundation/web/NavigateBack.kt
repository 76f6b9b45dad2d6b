/*
 * Steps back through WebView history when it can; with no WebView, or nothing to go back to,
 * onBack runs instead.
 */
package com.renvozo.belrovio.foundation.web

/**
 * 返回逻辑：WebView 可后退时后退，否则调用 onBack。
 */
internal fun WebScreenState.navigateBack(onBack: () -> Unit) {
    val checker = webView
    if (checker?.isNavigatorBack() == true || checker?.canGoBack() == true) {
        checker.goBack()
    } else {
        onBack()
    }
}
