/*
 * closeRoute removes one specific WebPage instance from the overlay back stack. It first fires
 * that page's close-refresh callback, then turns on the overlay transition flags, and finally
 * hands the removed key to navigator.release. CloseRouteAction wraps this as a no-argument
 * function bound to a page. downloadResultToMessage turns download outcomes into the message, code
 * and saved structure sent back to the page.
 */
package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadOutcome
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.WebPageCloseRefresh
import com.renvozo.belrovio.foundation.web.WebHdPatternDownloadResult
import androidx.navigation3.runtime.NavKey

/**
 * 关闭当前 Route 的动作。
 */
internal class CloseRouteAction(
    private val page: WebPage,
    private val latestArgs: State<AppWebEntryParams>
) : () -> Unit {
    override operator fun invoke() {
        closeRoute(
            page = page,
            latestArgs = latestArgs
        )
    }
}

/**
 * 关闭 Web 页面：从导航栈中移除该页面，再交给导航器完成退场。
 */
internal fun closeRoute(
    page: WebPage,
    latestArgs: State<AppWebEntryParams>
) {
    val args = latestArgs.value
    val navigator = args.navigator
    val navigationState = navigator.state
    val backStack = navigationState.overlayBackStack
    var popResult: NavKey? = null
    // 从栈顶向下查找对应的 Route
    val index = backStack.indexOfLast { it === page }
    // 栈底页面不关闭。
    if (index > 0) {
        // The refresh callback runs before the page is removed, while it is still on the stack.
        when (page.closeRefresh) {
            WebPageCloseRefresh.CREATION -> args.onCreationClosed()
            WebPageCloseRefresh.POINTS_CENTER -> args.onPointsCenterClosed()
            WebPageCloseRefresh.NONE -> Unit
        }
        // 启动退场动效
        navigationState.overlayTransitionInProgress.value = true
        navigationState.overlayTransitionAnimated.value = true
        // 从栈中移除
        popResult = if (index in 1..backStack.lastIndex) backStack.removeAt(index) else null
    }

    if (popResult != null) {
        // release is called only when a key was actually removed, so closing the bottom page or a
        // missing page calls nothing.
        navigator.release(popResult)
    }
}

/**
 * 将下载模块的强类型结果转换为 WebView 可展示/上报的结构。
 */
internal fun downloadResultToMessage(result: CreationHdDownloadOutcome): WebHdPatternDownloadResult {
    // The when has no else branch, so adding an outcome requires a mapping here. Only Saved
    // succeeds, with code 0. Every failure has code 5000, and NotAuthorized and Failed
    // share one message.
    return when (result) {
        CreationHdDownloadOutcome.Saved -> WebHdPatternDownloadResult(
            message = "ok",
            code = 0,
            saved = true
        )

        CreationHdDownloadOutcome.NotAuthorized -> WebHdPatternDownloadResult(
            message = "高清图纸下载失败",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.AuthorizationUnavailable -> WebHdPatternDownloadResult(
            message = "会员状态获取失败",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.StoragePermissionDenied -> WebHdPatternDownloadResult(
            message = "未获得存储权限",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.StoragePermissionUnavailable -> WebHdPatternDownloadResult(
            message = "存储权限请求失败",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.BrandConfigUnavailable -> WebHdPatternDownloadResult(
            message = "品牌色卡不可用",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.RenderUnavailable -> WebHdPatternDownloadResult(
            message = "图纸生成失败",
            code = 5000,
            saved = false
        )

        CreationHdDownloadOutcome.Failed -> WebHdPatternDownloadResult(
            message = "高清图纸下载失败",
            code = 5000,
            saved = false
        )
    }
}
