/*
 * Shows a web page inside Compose and reports its load state. BelrovioWebScreen creates a
 * CommonWebView through AndroidView and hands it to WebScreenState. It sets the view up with
 * configureWebView and tracks loading in a local WebViewState, which shows either a spinner or an
 * error panel with retry and close buttons. configureWebView turns the view's client callbacks
 * into four lambdas: page started, page finished, error and render process gone. It also sends
 * mtcommand goBack links to the WebHost registered for the view. Every write to WebHostRegistry in
 * this file is wrapped in synchronized(WebHostRegistry).
 */
@file:JvmName("BelrovioWebScreenKt")

package com.renvozo.belrovio.foundation.web

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppColorSchemes
import com.renvozo.webview.core.CommonWebChromeClient
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebViewClient
import java.lang.ref.WeakReference
import logging.PugLogger
import app.billing.util.ClickUtils

/**
 * Log tag for every PugLogger call made from this file's callbacks.
 */
private const val TAG = "BelrovioWebScreen"

/**
 * 展示由 [WebScreenState] 管理的 WebView，加载中显示进度，主框架加载失败时显示重试界面。
 * [WebScreenState.progress] 变化时会重新创建 WebView。
 */
@Composable
internal fun BelrovioWebScreen(
    url: String,
    state: WebScreenState,
    modifier: Modifier,
    visible: Boolean,
    onBackPressed: (() -> Unit)?,
    isCached: Boolean,
    host: WebHost?,
) {
    // One state holder for the whole screen, so callbacks held by the WebView keep writing to it;
    // the update block resets it when switching to another URL.
    var loadState by remember { mutableStateOf(WebViewState()) }
    // Replaces the whole state rather than copying it, so an error flag left by the previous page
    // is cleared and the spinner shows again.
    val onPageStarted: (String?) -> Unit = {
        loadState = WebViewState(isLoading = true)
    }
    // Only isLoading is turned off; hasError and errorMessage are carried over. For example, if
    // onError ran while loading, the error panel stays up after the page finishes and the spinner
    // goes away.
    val onPageFinished: (WebView?, String?) -> Unit = { _, _ ->
        loadState = WebViewState(
            isLoading = false,
            hasError = loadState.hasError,
            errorMessage = loadState.errorMessage,
        )
    }
    // Setting isLoading to false as well hides the spinner, because the spinner's condition needs
    // isLoading true and hasError false.
    val onError: (String) -> Unit = { message ->
        loadState = WebViewState(isLoading = false, hasError = true, errorMessage = message)
    }
    // Only hands the loss to the state holder; configureWebView's onRenderProcessGone destroys the
    // dead view itself after this callback returns.
    val onRenderGone: (WebView?) -> Unit = {
        state.release()
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppColorSchemes.localAppColors.current.backgroundPrimary),
        contentAlignment = Alignment.TopStart,
    ) {
        // When the counter changes, the AndroidView below is dropped and its factory runs again,
        // so attachView, configuration, host registration and loadUrl all repeat for the new view.
        key(state.progress.intValue) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    CommonWebView(context).also { view ->
                        state.attachView(view)
                        // Clients are installed before loadUrl at the end of the factory, so the
                        // first page's start, finish and error events reach loadState.
                        configureWebView(
                            view,
                            onPageStarted = onPageStarted,
                            onPageFinished = onPageFinished,
                            onError = onError,
                            onRenderGone = onRenderGone,
                        )
                        // Views are registered only when a host is given; the goBack link handling
                        // and the file chooser look the host up by this view.
                        if (host != null) {
                            synchronized(WebHostRegistry) {
                                WebHostRegistry.hosts[view] = host
                            }
                        }
                        // Applies the current visibility at creation, because update is not relied
                        // on to have run before the first frame.
                        setWebViewVisible(view, visible = visible)
                        // Recording the URL before loading keeps the update block's comparison
                        // from loading the same URL a second time.
                        state.currentUrl = url
                        view.loadUrl(url)
                    }
                },
                update = { view ->
                    setWebViewVisible(view, visible = visible)
                    if (state.currentUrl != url) {
                        // A changed url parameter is loaded into the existing view instead of
                        // recreating it. For example, if currentUrl is A and url becomes B,
                        // currentUrl is set to B, the error state is cleared and B is loaded.
                        state.currentUrl = url
                        loadState = WebViewState()
                        view.loadUrl(url)
                    }
                },
            )
        }

        // The spinner and the error panel never show together; an error hides the spinner even
        // while a load is still marked as running.
        if (loadState.isLoading && !loadState.hasError) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppColorSchemes.localAppColors.current.backgroundBrand,
            )
        }

        // The panel is drawn over the WebView in the same Box; the view stays underneath and keeps
        // its page.
        if (loadState.hasError) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = stringResource(R.string.web_load_failed),
                    color = AppColorSchemes.localAppColors.current.contentPrimary,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The message is the detail string built in configureWebView, such as "status=404
                // reason=Not Found url=…" for a main-frame HTTP error.
                loadState.errorMessage?.let { message ->
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = message,
                        color = AppColorSchemes.localAppColors.current.contentSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Clears the local error first, so the panel disappears while state.reload() does
                // its work.
                Button(onClick = {
                    loadState = WebViewState()
                    state.reload()
                }) {
                    Text(stringResource(R.string.common_retry))
                }
                // A close button appears only for cached screens that were given a back callback;
                // otherwise retry is the only way out of the panel.
                if (isCached && onBackPressed != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(onClick = onBackPressed) {
                        Text(stringResource(R.string.common_close))
                    }
                }
            }
        }
    }

    // Keyed on the progress counter too, so a recreated WebView gets the resumed flag applied
    // again even if visible did not change.
    LaunchedEffect(visible, state.progress.intValue) {
        state.resumed = visible
    }

    // With Unit as key, release runs only when the screen leaves composition, not when url or
    // visibility change.
    DisposableEffect(Unit) {
        onDispose {
            state.release()
        }
    }

    // Walks back through the page's own history first and calls onBackPressed only when there is
    // nothing left to go back to.
    BackHandler(enabled = visible && onBackPressed != null) {
        val webView = state.webView
        if (webView?.canGoBack() == true) {
            webView.goBack()
        } else {
            onBackPressed?.invoke()
        }
    }
}

/**
 * 配置 WebView 的基础行为：透明背景、固定文字缩放、禁用 APK 下载，并把页面加载、错误和渲染进程退出回调给调用方。
 */
fun configureWebView(
    view: CommonWebView,
    onPageStarted: (String?) -> Unit,
    onPageFinished: (WebView?, String?) -> Unit,
    onError: (String) -> Unit,
    onRenderGone: (WebView?) -> Unit,
) {
    // A transparent WebView lets the Box's backgroundPrimary colour show through pages that draw
    // no background.
    view.setBackgroundColor(Color.TRANSPARENT)
    // A fixed value of 100 makes page text ignore the system font scale.
    view.settings.textZoom = 100
    view.setIsCanDownloadApk(false)
    view.setEvaluateJavascriptEnable(true)
    // The command listener is bound to this specific view.
    view.setMTCommandScriptListener(WebViewCallbacks(view))
    view.webChromeClient = object : CommonWebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            PugLogger.debug(
                TAG,
                "[console] level=${consoleMessage?.messageLevel()} line=${consoleMessage?.lineNumber()} " +
                        "source=${ClickUtils.safeUriBaseString(consoleMessage?.sourceId())} message=${consoleMessage?.message()}",
            )
            // Logging does not change handling; the result comes from the base client.
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?,
        ): Boolean {
            (webView as? CommonWebView)?.let { commonWebView ->
                // 记录发起文件选择的宿主，供选择结果回传时使用
                synchronized(WebHostRegistry) {
                    // The previous value is overwritten even when the view has no host, leaving
                    // null rather than an older host. The WeakReference does not keep the host
                    // alive.
                    WebHostRegistry.lastHost = WebHostRegistry.hosts[commonWebView]?.let(::WeakReference)
                }
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
    view.webViewClient = object : CommonWebViewClient() {
        override fun shouldOverrideUrlLoading(
            webView: WebView,
            url: String,
        ): Boolean {
            val uri = url?.let { Uri.parse(it) }
            val commonWebView = webView as? CommonWebView
            if (uri?.scheme.equals("mtcommand", ignoreCase = true) &&
                uri?.host.equals("goBack", ignoreCase = true) &&
                commonWebView != null &&
                !commonWebView.canGoBack()
            ) {
                val host = WebHostRegistry.getHost(commonWebView)
                // The host closes the page once the confirmation answers true, as the bridge's close does.
                if (host != null && host.handleBackPress(commonWebView) { confirm -> confirm(true) }) {
                    return true
                }
                // Returning true here as well keeps the command link from being handed to the base
                // client or loaded.
                PugLogger.error(TAG, "[goBack] 当前 WebView 不是可关闭的顶部页面", null)
                return true
            }
            return super.shouldOverrideUrlLoading(webView, url)
        }

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            // Base handling runs before the screen's state is updated, in every page callback
            // here.
            super.onPageStarted(webView, url, favicon)
            onPageStarted.invoke(url)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            onPageFinished.invoke(webView, url)
        }

        override fun onReceivedError(
            webView: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
        ) {
            // This overload has no request, so it cannot tell main-frame from sub-resource
            // failures and reports every error to the screen.
            super.onReceivedError(webView, errorCode, description, failingUrl)
            // URLs are reduced to scheme, host and path before logging and before being shown as the
            // error message.
            val detail = "code=$errorCode description=$description url=${ClickUtils.safeUriBaseString(failingUrl)}"
            PugLogger.error(TAG, "[onReceivedError] $detail", null)
            onError(detail)
        }

        override fun onReceivedError(
            webView: WebView,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(webView, request, error)
            val detail =
                "code=${error?.errorCode} description=${error?.description} url=${ClickUtils.safeUriBaseString(request?.url?.toString())}"
            // Sub-resource failures, such as an image that fails to load, are only logged at debug
            // level and do not replace the page with the error panel.
            if (request?.isForMainFrame == true) {
                PugLogger.error(TAG, "[onReceivedError] mainFrame $detail", null)
                onError(detail)
            } else {
                PugLogger.debug(TAG, "[onReceivedError] subResource $detail")
            }
        }

        override fun onReceivedHttpError(
            webView: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse,
        ) {
            super.onReceivedHttpError(webView, request, errorResponse)
            val detail =
                "status=${errorResponse?.statusCode} reason=${errorResponse?.reasonPhrase} " +
                        "url=${ClickUtils.safeUriBaseString(request?.url?.toString())}"
            // HTTP errors are filtered the same way, so only a failing main document shows the
            // error panel.
            if (request?.isForMainFrame == true) {
                PugLogger.error(TAG, "[onReceivedHttpError] mainFrame $detail", null)
                onError(detail)
            } else {
                PugLogger.debug(TAG, "[onReceivedHttpError] subResource $detail")
            }
        }

        // Every SSL error is treated as a page failure regardless of which frame hit it; what
        // happens to the connection is left to the base client's handling of the handler.
        override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(webView, handler, error)
            val detail = "sslError=${error?.primaryError} url=${ClickUtils.safeUriBaseString(error?.url)}"
            PugLogger.error(TAG, "[onReceivedSslError] $detail", null)
            onError(detail)
        }

        // Returning true tells the WebView framework that the app has handled the lost renderer,
        // so the app process is not ended with it. The error is shown first, then the state is
        // released, then the dead view is destroyed.
        override fun onRenderProcessGone(webView: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            val detailText = "didCrash=${detail?.didCrash()} priorityAtExit=${detail?.rendererPriorityAtExit()}"
            PugLogger.error(TAG, "[onRenderProcessGone] $detailText", null)
            onError(detailText)
            onRenderGone(webView)
            webView?.destroy()
            return true
        }
    }
}

/**
 * 切换 WebView 的可见性和交互能力，避免隐藏时继续处理点击或焦点。
 */
fun setWebViewVisible(
    view: CommonWebView,
    visible: Boolean,
) {
    // INVISIBLE, unlike GONE, keeps the view's size and layout, so switching back does not cause a
    // re-layout.
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    // Clearing the click and focus flags stops the hidden page from taking input or keyboard
    // focus.
    view.isClickable = visible
    view.isFocusable = visible
    view.isFocusableInTouchMode = visible
}
