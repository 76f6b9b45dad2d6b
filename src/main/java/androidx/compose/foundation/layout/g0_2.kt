package androidx.compose.foundation.layout

import androidx.compose.foundation.text.input.internal.selection.b_2
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.Composer
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.R
import logging.PugLogger
import app.toast.ToastHelper

/**
 * Variants 0 and 1 pass callback and manager to their delegates. Any other variant opens a
 * creation preview, with callback receiving the prepared navigation.
 */
class g0_2(
    val variant: Int,
    val callback: Any?,
    val manager: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        return when (variant) {
            0 -> ContextualFlowRowOverflow.d(callback as FlowLayoutOverflowState, manager as (Any?, Any?, Any?) -> Any?, p1 as Composer, p2 as Int)
            1 -> SelectionContainerKt.g(callback as (Any?, Any?) -> Any?, manager as SelectionManager, p1 as Composer, p2 as Int)
            else -> {
                // openCreationPreview.
                val onUnsupportedKindWhileInProgress = callback as (Any?) -> Any?
                val navigationController = manager as NavigationController
                val creation = p1 as CreationPreviewItem
                val onStarted = p2 as () -> Any?
                val navigationUrl = creation.openUrl?.trim().orEmpty()
                // Without a URL nothing is navigated and onStarted is never passed on. The
                // creation id is logged and a toast is shown.
                if (navigationUrl.isEmpty()) {
                    PugLogger.e(
                        "AppShell",
                        "[openCreationPreview] 作品缺少详情地址 creationId=${creation.id}",
                    )
                    ToastHelper.show(R.string.creation_work_url_unavailable)
                } else {
                    // The object built from the controller, the trimmed URL and onStarted goes to
                    // callback instead of running here.
                    onUnsupportedKindWhileInProgress.invoke(
                        b_2(
                            navigationController,
                            1,
                            navigationUrl,
                            onStarted,
                        ),
                    )
                }
                Unit
            }
        }
    }
}
