/*
 * Renders the footer row of a lazy notification list. While more items are loading, it shows a
 * small black spinner. Otherwise it shows a failure footer whose retry asks the view model to load
 * more from the repository.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

class LoadMoreFooter(
    val loadingState: NotificationFeedState,
    val kind: OfficialNotificationKind,
    val viewModel: OfficialNotificationViewModel,
    val repository: SidebarRepository,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Every state that is not loading more, including an idle one, falls to the failure
            // footer.
            if (loadingState.isLoadingMore) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = Color.Black,
                )
            } else {
                val message = stringResource(R.string.sidebar_loading_more_failed)
                // Remembering the lambda keyed on viewModel and repository keeps one retry
                // callback across recompositions until either reference changes.
                val onRetry = remember(viewModel, repository) {
                    { viewModel.loadMore(repository) }
                }
                LoadMoreFailedFooter(kind, message, onRetry)
            }
        }
    }
}
