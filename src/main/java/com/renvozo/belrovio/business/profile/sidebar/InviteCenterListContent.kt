/*
 * Renders the invite center as a full-size lazy column with 16dp side padding, 12dp top, 24dp
 * bottom and a 10dp gap between items. The items come from InviteCenterListItems, which receives
 * every parameter unchanged, including the mutable invite, pending and error states it may write.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import dravozo.InviteCenter
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.CoroutineScope

@Composable
private fun InviteCenterListContent(
    center: InviteCenter,
    clipboardManager: ClipboardManager,
    inviteCode: String,
    context: Context,
    onCopy: (InviteCenter) -> Unit,
    inviteState: MutableState<InviteCenter?>,
    scope: CoroutineScope,
    repository: SidebarRepository,
    shareUrl: String,
    shareText: String,
    pendingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>
) {
    // InviteCenterListItems is called here during composition, and its result is passed as the
    // LazyListScope content, so it must return that receiver lambda.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = InviteCenterListItems(
            center,
            clipboardManager,
            inviteCode,
            context,
            onCopy,
            inviteState,
            scope,
            repository,
            shareUrl,
            shareText,
            pendingState,
            errorState
        )
    )
}
