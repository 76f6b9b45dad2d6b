package com.renvozo.belrovio.business.share

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.renvozo.belrovio.foundation.permission.LocalPermissionRequestHandler
import kotlinx.coroutines.CoroutineScope

/**
 * The post share actions of the main shell: load a post's share content, open a target app, copy
 * the link, and generate and save the share card. Saving asks that the user is still logged in.
 */
@Composable
internal fun rememberCommunityShareHost(
    scope: CoroutineScope,
    shareService: ShareGateway,
    shareCardService: ShareCardRenderer,
    isLoggedIn: () -> Boolean,
): ShareActions {
    val activity = LocalActivity.current
    val permissionRequester = LocalPermissionRequestHandler.current
    val loggedIn = rememberUpdatedState(isLoggedIn)
    return remember(activity, scope, shareService, shareCardService, permissionRequester) {
        ShareActions(
            loadPostShareAction = LoadPostShareInvoker(scope),
            targetShareAction = ShareInvoker(activity, shareService),
            copyAction = { postId, content ->
                if (activity == null) {
                    Result.failure(IllegalStateException("no page to copy from"))
                } else {
                    shareService.writeShareRecord(activity, postId, content.shareLinkText)
                }
            },
            generateAction = ShareLaunchAction(activity, scope, shareCardService),
            saveAction = SaveImageAction(activity, permissionRequester, scope, shareCardService, loggedIn),
        )
    }
}
