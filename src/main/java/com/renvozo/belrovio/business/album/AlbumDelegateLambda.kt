/*
 * One three-argument function object whose kind picks the body and fixes what payload and extra
 * must hold. Kind 0 is a composable confirm-button label, kind 1 is a plain callback adapter, and
 * every other kind is a composable pagination footer. In the composable bodies p1 is ignored, p2
 * is the Composer and p3 holds the change flags, while kind 1 treats all three arguments as data.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.feed.CommunityFeedUiState
import com.renvozo.belrovio.business.community.feed.PaginationFooter

class AlbumDelegateLambda(private val kind: Int,
                          private val payload: Any?,
                          private val extra: Any?) : (Any?, Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Payload and extra must have the types the chosen kind casts them to; a mismatch throws
        // ClassCastException when invoke runs.
        when (kind) {
            0 -> {
                val selectedItems = payload as SnapshotStateList<AlbumAsset>
                val selectionMode = extra as AlbumPickerRequest
                val composer = p2 as Composer
                val changed = p3 as Int
                // The body runs only when shouldExecute accepts the masked change flags and the
                // force bit; otherwise skipToGroupEnd keeps what was composed before.
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(
                        -1858548306,
                        changed,
                        -1,
                        "com.renvozo.belrovio.business.album.AlbumPickerScreen.<anonymous>.<anonymous> (AlbumPickerScreen.kt:302)"
                    )
                    // Both counts go in as format arguments, read from the snapshot list at
                    // composition time, so with 3 items selected and a limit of 9 the string is
                    // formatted with 3 and 9.
                    Text(
                        text = stringResource(
                            R.string.album_confirm_selection,
                            selectedItems.size,
                            selectionMode.maxSelectionCount
                        )
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else composer.skipToGroupEnd()
                return Unit
            }
            1 -> {
                val onImagePicked = payload as (String, String, ByteArray, Function1<*, *>) -> Unit
                val imageUrlState = extra as MutableState<String>
                // The URL is read from the state at call time, so a pick after a write to
                // imageUrlState sees the new value.
                onImagePicked.invoke(imageUrlState.value, (p1 as String), (p2 as ByteArray), (p3 as Function1<*, *>))
                return Unit
            }
            else -> {
                val state = payload as CommunityFeedUiState
                val onLoadMore = extra as () -> Unit
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(
                        1802067799, changed, -1,
                        "com.renvozo.belrovio.business.community.feed.DiscoveryPostGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommunityScreen.kt:554)"
                    )
                    // The third argument is true only when nextCursor is non-null.
                    PaginationFooter(state.isLoadingMore, state.paginationError, (if (state.nextCursor != null) true else false), onLoadMore)
                    if (isTraceInProgress()) traceEventEnd()
                } else composer.skipToGroupEnd()
                return Unit
            }
        }
    }
}
