/*
 * Reads image albums and paged image lists from the Android media store through the content
 * resolver. collections does one full scan that groups every image by bucket and caches the
 * result. The cache is kept in the companion object, so every instance and MediaChangeObserver
 * share the same cache, lock and revision counter. pagingSource hands out AlbumPagingSource
 * objects, which call back into loadPage for each offset/limit window. invalidate clears the cache
 * and bumps mediaRevisions, and the next collections call then rescans.
 */
package com.renvozo.belrovio.business.album

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AlbumMediaStore(context: Context) {
    private val contentResolver = context.applicationContext.contentResolver
    private val unnamedLabel = context.applicationContext.getString(R.string.album_unnamed)
    val recentLabel = context.applicationContext.getString(R.string.album_recent)
    /**
     * The locale tags are part of the cache key because the cached collections carry localized
     * labels for "recent" and unnamed albums.
     */
    private val localeTags = context.applicationContext.resources.configuration.locales.toLanguageTags()
    val mediaRevisions: StateFlow<Long> = mediaRevision.asStateFlow()

    /**
     * The revision is read before the cache is checked and before loading. If invalidate runs
     * during a load, the entry is stored under the older revision, and the next call misses the
     * cache and rescans.
     */
    fun collections(includeRecent: Boolean): List<AlbumCollection> {
        val revision = mediaRevision.value
        val cache = synchronized(lock) {
            cached?.takeIf { it.localeKey == localeTags && it.mediaRevision == revision }?.collections
        }
        val collections = cache ?: run {
            // The load always includes the recent entry, so one cached list serves callers with
            // and without includeRecent.
            val loaded = loadCollections(unnamedLabel, recentLabel, includeRecent = true)
            synchronized(lock) {
                cached = CollectionsCache(
                    localeKey = localeTags,
                    mediaRevision = revision,
                    collections = loaded,
                )
            }
            loaded
        }
        return if (includeRecent) collections else collections.filterNot { it.isRecent }
    }

    fun pagingSource(collection: AlbumCollection): AlbumPagingSource {
        return AlbumPagingSource(
            mediaStore = this,
            bucketId = collection.id,
        )
    }

    fun loadPage(
        bucketId: Long,
        limit: Int,
        offset: Int,
    ): List<AlbumAsset> {
        // AllImagesId selects every image, so no bucket filter or argument is added.
        val selection = if (bucketId == AlbumCollection.AllImagesId) {
            null
        } else {
            "${MediaStore.Images.Media.BUCKET_ID}=?"
        }
        val args = if (bucketId == AlbumCollection.AllImagesId) {
            null
        } else {
            arrayOf(bucketId.toString())
        }
        // Sorting by modification date and then by _ID gives a strict order, so LIMIT/OFFSET
        // windows do not skip or repeat rows when dates tie.
        val query = Bundle().apply {
            putString(
                ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC, ${MediaStore.Images.Media._ID} DESC",
            )
            selection?.let { value: String ->
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, value)
            }
            args?.let { value: Array<String> ->
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, value)
            }
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        }
        // A null cursor gives an empty page, which AlbumPagingSource treats as the end of the
        // list.
        return contentResolver.query(
            ExternalContentUri,
            AssetProjection,
            query,
            null,
        )?.use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(readAssets(cursor))
                }
            }
        }.orEmpty()
    }

    /**
     * Rows arrive newest first, so the first row gives the recent cover and each bucket's first
     * row gives that bucket's cover. The LinkedHashMap keeps buckets in the order of their newest
     * image. Example: rows A(bucket 1), B(bucket 2), C(bucket 1) give Recent with cover A and
     * count 3, then bucket 1 with cover A and count 2, then bucket 2 with cover B and count 1.
     */
    private fun loadCollections(unnamedLabel: String, recentLabel: String, includeRecent: Boolean): List<AlbumCollection> {
        val query = Bundle().apply {
            putString(
                ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC, ${MediaStore.Images.Media._ID} DESC",
            )
        }
        val accumulators = LinkedHashMap<Long, CollectionAccumulator>()
        var recent: CollectionAccumulator? = null
        var total = 0

        contentResolver.query(
            ExternalContentUri,
            CollectionProjection,
            query,
            null,
        )?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

            while (cursor.moveToNext()) {
                val assetId = cursor.getLong(idIndex)
                val bucketId = cursor.getLong(bucketIdIndex)
                // A null or blank bucket name becomes the unnamed label through ifBlank.
                val bucketName = cursor.getString(bucketNameIndex).orEmpty()
                total += 1

                if (includeRecent && recent == null) {
                    recent = CollectionAccumulator(
                        id = AlbumCollection.AllImagesId,
                        name = recentLabel,
                        coverUri = ContentUris.withAppendedId(ExternalContentUri, assetId),
                    )
                }
                val bucket = accumulators.getOrPut(bucketId) {
                    CollectionAccumulator(
                        id = bucketId,
                        name = bucketName.ifBlank { unnamedLabel },
                        coverUri = ContentUris.withAppendedId(ExternalContentUri, assetId),
                    )
                }
                recent?.count = (recent?.count ?: 0) + 1
                bucket.count += 1
            }
        }

        return buildList {
            // Recent is built with total, which equals its own running count. Buckets pass 0, so
            // they keep their own counts.
            recent?.let { add(it.toCollection(total)) }
            addAll(accumulators.values.map { it.toCollection(0) })
        }
    }

    private fun readAssets(cursor: Cursor): AlbumAsset {
        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
        val heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
        val mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
        val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
        val assetId = cursor.getLong(idIndex)
        return AlbumAsset(
            uri = ContentUris.withAppendedId(ExternalContentUri, assetId),
            mediaStoreId = assetId,
            width = cursor.getInt(widthIndex),
            height = cursor.getInt(heightIndex),
            mimeType = cursor.getString(mimeIndex).orEmpty(),
            sizeBytes = cursor.getLong(sizeIndex),
        )
    }

    private data class CollectionAccumulator(
        val id: Long,
        val name: String,
        val coverUri: Uri,
        var count: Int = 0,
    ) {
        /**
         * A positive argument overrides the accumulated count; zero or a negative value keeps
         * this.count.
         */
        fun toCollection(count: Int): AlbumCollection = AlbumCollection(id, name, count.takeIf { it > 0 } ?: this.count, coverUri)
    }

    /**
     * Everything here is process-wide and shared by all AlbumMediaStore instances.
     */
    companion object {
        private data class CollectionsCache(
            val localeKey: String,
            val mediaRevision: Long,
            val collections: List<AlbumCollection>,
        )

        private val ExternalContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        private val CollectionProjection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        )

        private val AssetProjection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
        )

        private val lock = Any()
        private var cached: CollectionsCache? = null
        private var observerRegistered = false
        private val mediaRevision = MutableStateFlow(DefaultMediaRevision)

        private const val DefaultMediaRevision = 0L

        // 清除相册缓存并递增媒体库版本号，通知观察者重新加载。
        fun invalidate() {
            // Clearing the cache and bumping the revision happen under the same lock that
            // collections uses, so a reader never sees the new revision with the old cache.
            synchronized(lock) {
                cached = null
                mediaRevision.value = mediaRevision.value + 1
            }
        }
    }
}
