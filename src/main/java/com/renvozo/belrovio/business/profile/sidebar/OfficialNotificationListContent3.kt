/*
 * Adds three rows in a fixed order to a lazy list, all built from the same invite center state.
 * The first row gets the clipboard, content and context. The second gets the click handler,
 * dialog, pending and error states, coroutine scope, repository and texts. The third gets only the
 * click handler.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

import kotlinx.coroutines.CoroutineScope

import dravozo.InviteCenter

class OfficialNotificationListContent3(
    val overviewState: InviteCenter,
    val clipboard: ClipboardManager,
    val content: String,
    val context: Context,
    val onItemClick: (Any?) -> Any?,
    val dialogState: MutableState<*>,
    val coroutineScope: CoroutineScope,
    val repository: SidebarRepository,
    val title: String,
    val message: String,
    val pendingState: MutableState<*>,
    val errorState: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(
        argument: LazyListScope,
    ): Unit = argument.run {
        item {
            InviteCodeItemContent(
                overviewState = overviewState,
                clipboard = clipboard,
                content = content,
                context = context,
            )
        }
        // The dialog, pending and error states are the caller's own MutableState objects, so any
        // writes made here are seen by the caller.
        item {
            InviteBindContent(
                overviewState = overviewState,
                onItemClick = onItemClick,
                dialogState = dialogState,
                coroutineScope = coroutineScope,
                repository = repository,
                title = title,
                message = message,
                pendingState = pendingState,
                errorState = errorState,
            )
        }
        item {
            InviteCenterItem(
                overviewState = overviewState,
                onItemClick = onItemClick,
            )
        }
    }
}
