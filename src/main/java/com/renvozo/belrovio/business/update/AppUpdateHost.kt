/*
 * Hosts the update flow. On first composition a one-shot effect passes the context, repository and
 * two state holders to appUpdateHostEffect. The dialog is shown whenever the result state holds a
 * value. Each handler that closes the dialog sets hasCheckedState to true and sets the result to
 * null, which removes the dialog on the next recomposition. For FORCE_UPDATE results, the update
 * and dismiss handlers skip this step, so the dialog stays up.
 */
package com.renvozo.belrovio.business.update

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import belrovio.update.AppUpdateResult
import com.renvozo.belrovio.business.community.feed.CommunityFeedAction
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import com.renvozo.belrovio.business.update.repository.AppUpdateRepository

/**
 * 应用更新宿主入口。
 *
 * 自动在页面组合时读取仓库结果，符合条件时渲染升级弹窗。
 *
 * 功能：负责读取更新仓库并在需要时呈现更新弹窗，同时处理各按钮请求。
 * 输入：
 *     - runExternalAction: 执行外部操作的回调。
 * 输出：无直接返回值，根据结果弹出或收起更新弹窗。
 */
@Composable
fun AppUpdateHost(runExternalAction: (Context) -> Unit) {
    // 1. 关键组件初始化
    val repository = AppUpdateRepository
    val context = LocalContext.current

    // 2. 状态管理
    val updateResultState = remember { mutableStateOf<AppUpdateResult?>(null) }
    // Both holders survive recomposition through remember; a null result means no dialog is drawn.
    val hasCheckedState = remember { mutableStateOf(false) }

    // 3. 生命周期管理
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the host enters composition, not on each
        // recomposition. hasCheckedState is handed over as the isDebugPreview argument.
        appUpdateHostEffect(
            context = context,
            repository = repository,
            isDebugPreview = hasCheckedState,
            result = updateResultState,
        )
    }

    // 4. UI 展示
    updateResultState.value?.let { result ->
        AppUpdateDialog(
            result = result,
            onUpdate = {
                runExternalAction(context)
                // Opens the app market; an optional update is cleared once it opens.
                CommunityFeedAction(context, result, updateResultState, hasCheckedState, 1).invoke()
                if (result.decision != AppUpdateDecision.FORCE_UPDATE) {
                    // These lines run after runExternalAction and CommunityFeedAction, and only
                    // for decisions other than FORCE_UPDATE.
                    hasCheckedState.value = true
                    updateResultState.value = null
                }
            },
            onDismiss = {
                if (result.decision != AppUpdateDecision.FORCE_UPDATE) {
                    // The dialog already drops dismiss requests for forced updates, so this check
                    // matches it. onIgnore, in contrast, clears the result for every decision
                    // after calling repository.ignore.
                    hasCheckedState.value = true
                    updateResultState.value = null
                }
            },
            onIgnore = {
                repository.ignore(result)
                hasCheckedState.value = true
                updateResultState.value = null
            },
        )
    }
}
