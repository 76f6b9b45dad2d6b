/*
 * Draws one lazy-list item showing the user's invite code in an InviteCodeCard with copy and share
 * callbacks. Copy is a CopyInviteCodeAction over the clipboard, the invite info and the share
 * text, and share is a CallbackAction over the context.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import androidx.compose.animation.core.CallbackAction
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipboardManager
import dravozo.SidebarInviteCenterInfo

class InviteCodeItemContent(
    val inviteInfo: SidebarInviteCenterInfo,
    val clipboardManager: ClipboardManager,
    val shareText: String,
    val context: Context
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int
    ) {
        // The body runs unless p3 reports unchanged inputs and skipping is allowed; otherwise the
        // group is skipped.
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    491930597,
                    p3,
                    -1,
                    "com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SidebarScreens.kt:383)"
                )
            }
            // Each callback is remembered on exactly the values it captures, so recomposition
            // reuses the same instance until one of them changes.
            InviteCodeCard(
                code = inviteInfo.inviteCode,
                onCopy = remember(
                    clipboardManager,
                    inviteInfo,
                    shareText
                ) { CopyInviteCodeAction(clipboardManager, inviteInfo, shareText) },
                onShare = remember(context) { CallbackAction(context, 8) }
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }
}
