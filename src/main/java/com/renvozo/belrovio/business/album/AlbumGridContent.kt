/*
 * Supplies the items of a lazy grid from a paged list of album assets, one grid cell per paging
 * slot. The grid asks this object for its content, and it registers itemCount cells whose keys and
 * composable content come from the paging list. Each cell's content is an AlbumGridItemContent
 * built from the same paging list, the shared selected-asset list, the request, the selection flag
 * and the click callback.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.paging.compose.LazyPagingItems

internal class AlbumGridContent(
    private val pagingItems: LazyPagingItems<AlbumAsset>,
    private val selectedAssets: SnapshotStateList<AlbumAsset>,
    private val request: AlbumPickerRequest,
    private val selectionEnabled: Boolean,
    private val contentBuilder: (AlbumAsset) -> Unit,
) : (LazyGridScope) -> Unit {
    @OptIn(ComposeCompilerApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: LazyGridScope): Unit {
        // The cell count follows pagingItems.itemCount, so it grows as pages load. The key uses
        // peek, which reads a slot without starting a page load. A loaded slot is keyed by its
        // media store id. A slot that is not loaded yet falls back to its index; for example, slot
        // 7 gets key 7 until its asset arrives.
        return p1.items(
            count = pagingItems.itemCount,
            key = { index -> pagingItems.peek(index)?.mediaStoreId ?: index },
            itemContent = composableLambdaInstance(
                -185119142,
                true,
                AlbumGridItemContent(
                    pagingItems = pagingItems,
                    selectedItems = selectedAssets,
                    selectionMode = request,
                    selectable = selectionEnabled,
                    onItemClick = contentBuilder,
                ),
            ) as @Composable LazyGridItemScope.(Int) -> Unit,
        )
    }
}
