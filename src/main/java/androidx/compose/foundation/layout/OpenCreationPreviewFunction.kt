package androidx.compose.foundation.layout

import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.R
import logging.PugLogger
import app.toast.ToastHelper

/**
 * Any variant but 0 and 1 opens a creation preview, with callback receiving the prepared
 * navigation. Variants 0 and 1 were the libraries' own lambdas, which the real artifacts hold.
 */
class OpenCreationPreviewFunction(
    val variant: Int,
    val callback: Any?,
    val manager: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        return when (variant) {
            0, 1 -> throw NoWhenBranchMatchedException()
            else -> {
                // openCreationPreview.
                val onUnsupportedKindWhileInProgress = callback as (Any?) -> Any?
                val navigationController = manager as BackStackNavigator
                val creation = p1 as CreationPreviewItem
                val onStarted = p2 as () -> Any?
                val navigationUrl = creation.openUrl?.trim().orEmpty()
                // Without a URL nothing is navigated and onStarted is never passed on. The
                // creation id is logged and a toast is shown.
                if (navigationUrl.isEmpty()) {
                    PugLogger.error(
                        "AppShell",
                        "[openCreationPreview] 作品缺少详情地址 creationId=${creation.id}",
                    )
                    ToastHelper.show(R.string.creation_work_url_unavailable)
                } else {
                    // The web page's opening goes to callback instead of running here; onStarted
                    // runs once the page is pushed.
                    onUnsupportedKindWhileInProgress.invoke {
                        if (navigationController.openWeb(navigationUrl)) onStarted()
                    }
                }
                Unit
            }
        }
    }
}
