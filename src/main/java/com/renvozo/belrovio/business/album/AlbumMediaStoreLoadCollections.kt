/*
 * Builds the image album list from one media store query, grouping rows by bucket id behind a
 * leading all-images entry. The result is cached under cacheLock with the locale tags and media
 * revision it came from, and is reused while both still match.
 */
package com.renvozo.belrovio.business.album

import android.content.ContentUris
import android.net.Uri
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

private suspend fun AlbumMediaStore.loadCollectionsBlock(): List<AlbumCollection> {
    // Registration happens only while cacheStale is false, and setting the flag stops later calls
    // from registering again.
    synchronized(cacheLock) {
        if (!cacheStale) {
            resolver.registerContentObserver(
                externalContentUri,
                true,
                MediaChangeObserver(null),
            )
            cacheStale = true
        }
    }
    // The revision is read before the cache check so that a freshly built list is tied to the
    // revision it was queried against.
    val currentRevision = mediaRevision.value
    synchronized(cacheLock) {
        cachedCollections
            ?.takeIf { it.localeKey == localeTags && it.mediaRevision == currentRevision }
            ?.let { return it.collections }
    }

    val accumulators = mutableMapOf<Long, CollectionAccumulator>()
    var totalCount = 0
    var latestCover: Uri? = null
    resolver
        .query(
            externalContentUri,
            collectionProjection,
            null,
            null,
            "date_modified DESC, _id DESC",
        )
        ?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow("_id")
            val bucketIdIndex = cursor.getColumnIndexOrThrow("bucket_id")
            val bucketNameIndex = cursor.getColumnIndexOrThrow("bucket_display_name")
            while (cursor.moveToNext()) {
                // Checks for cancellation once every 64 rows
                if (totalCount % 64 == 0) {
                    coroutineContext.ensureActive()
                }
                val id = cursor.getLong(idIndex)
                val contentUri = ContentUris.withAppendedId(externalContentUri, id)
                val bucketId = cursor.getLong(bucketIdIndex)
                val bucketName = cursor.getString(bucketNameIndex).orEmpty().ifBlank { unnamedLabel }
                // Rows come newest first, so the first row is the all-images cover, and each
                // bucket's first row, stored by getOrPut, becomes that bucket's cover.
                if (latestCover == null) {
                    latestCover = contentUri
                }
                totalCount += 1
                accumulators.getOrPut(bucketId) {
                    CollectionAccumulator(
                        id = bucketId,
                        name = bucketName,
                        coverUri = contentUri,
                    )
                }.count += 1
            }
        }
    // Buckets follow the all-images entry in first-seen order, which is by newest image, because
    // mutableMapOf keeps insertion order. A null cursor yields only the all-images entry, with
    // count 0 and no cover.
    val collections = buildList {
        add(
            AlbumCollection(
                id = -1L,
                name = recentLabel,
                count = totalCount,
                coverUri = latestCover,
            ),
        )
        accumulators.values.forEach { accumulator ->
            add(
                AlbumCollection(
                    id = accumulator.id,
                    name = accumulator.name,
                    count = accumulator.count,
                    coverUri = accumulator.coverUri,
                ),
            )
        }
    }
    synchronized(cacheLock) {
        // If the revision changed during the query, the list is returned but not cached, so the
        // next call queries again.
        if (mediaRevision.value == currentRevision) {
            cachedCollections = CollectionsCache(
                localeKey = localeTags,
                mediaRevision = currentRevision,
                collections = collections,
            )
        }
    }
    return collections
}
