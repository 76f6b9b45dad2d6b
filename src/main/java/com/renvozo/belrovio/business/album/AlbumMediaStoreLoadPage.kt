/*
 * Loads one page of images, newest first, optionally limited to one bucket, using limit and offset
 * query arguments.
 */
package com.renvozo.belrovio.business.album

import android.content.ContentResolver
import android.os.Bundle

private suspend fun AlbumMediaStore.loadPageBlock(
    albumId: Long,
    limit: Int,
    offset: Int,
): ArrayList<AlbumAsset> {
    // -1 selects every album
    val selection = if (albumId == -1L) {
        null
    } else {
        "bucket_id = ?"
    }
    val selectionArgs = if (albumId == -1L) {
        null
    } else {
        arrayOf(albumId.toString())
    }
    // The sort order matches the collection query, so pages follow the same newest-first order.
    // With limit 50 and offset 100, the page holds rows 101 through 150.
    val queryArgs = Bundle().apply {
        putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
        putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified DESC, _id DESC")
        putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
        putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
    }
    // Capacity is preset to limit, and a null cursor returns an empty list.
    return ArrayList<AlbumAsset>(limit).apply {
        resolver
            .query(
                externalContentUri,
                assetProjection,
                queryArgs,
                null,
            )
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.readAsset())
                }
            }
    }
}
