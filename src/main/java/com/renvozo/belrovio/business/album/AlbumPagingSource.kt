/*
 * Pages media store images for one bucket by offset, using AlbumMediaStore.loadPage on the IO
 * dispatcher. Each page key is the row offset of the page's first asset.
 */
package com.renvozo.belrovio.business.album

import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlbumPagingSource(
    private val mediaStore: AlbumMediaStore,
    private val bucketId: Long,
) : PagingSource<Int, AlbumAsset>() {
    /**
     * Returning null makes every refresh start again at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, AlbumAsset>): Int? = null

    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, AlbumAsset> = try {
        val offset = params.key ?: 0
        val assets = withContext(Dispatchers.IO) {
            mediaStore.loadPage(
                bucketId = bucketId,
                limit = params.loadSize,
                offset = offset,
            )
        }
        PagingSource.LoadResult.Page(
            data = assets,
            prevKey = null,
            nextKey = if (assets.size < params.loadSize) null else offset + assets.size,
        )
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Exception) {
        PagingSource.LoadResult.Error(throwable)
    }
}
