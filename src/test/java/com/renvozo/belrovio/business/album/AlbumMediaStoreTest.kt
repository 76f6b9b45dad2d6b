package com.renvozo.belrovio.business.album

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import com.renvozo.belrovio.business.creation.CreationData
import java.io.File
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone's image store as the album reads it (three photos in two buckets, newest first) and as a download saves to it. */
open class PhotoStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val rows = listOf(arrayOf<Any>(3L, 30L, 7L, "Camera", 640, 480, "image/jpeg", 1000L, "IMG_3.jpg"), arrayOf<Any>(2L, 20L, 8L, "Shots", 40, 40, "image/png", 200L, "IMG_2.png"), arrayOf<Any>(1L, 10L, 7L, "Camera", 800, 600, "image/jpeg", 3000L, "IMG_1.jpg"))
        val all = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME)
        // No projection asks for every column (the uploader reads a photo's display name so).
        val columns = projection ?: all
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[all.indexOf(it)] }) } }
    }
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = query(uri, p, null, null)
    override fun getType(uri: Uri) = "image/*"
    // Every photo's bytes are one two-colour picture but photo 1's, a bead sheet; an image saved to the gallery is written to a file of its own.
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        if ("w" in mode) ParcelFileDescriptor.open(File.createTempFile("saved", ".png"), ParcelFileDescriptor.parseMode(mode))
        else ParcelFileDescriptor.open(File((if (uri.lastPathSegment == "1") CreationData.sheet() else CreationData.photo()).platformReference), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, "99")
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 1
}

/** One image in the storage root, where the store gives no bucket name. */
class RootPhotoStore : PhotoStore() {
    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor =
        MatrixCursor(projection).apply { addRow(projection!!.map { if (it == MediaStore.Images.Media.BUCKET_DISPLAY_NAME) null else 1L }) }
}

/** The album picker's media store lists the albums (Recent first) and a page of images. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlbumMediaStoreTest {
    @Test
    fun listsAlbumsAndImages() {
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        val store = AlbumMediaStore(ApplicationProvider.getApplicationContext())
        val albums = store.collections(includeRecent = true)
        assertEquals(listOf(AlbumCollection.AllImagesId to 3, 7L to 2, 8L to 1), albums.map { it.id to it.count })
        val page = store.loadPage(AlbumCollection.AllImagesId, limit = 30, offset = 0)
        assertEquals(listOf(3L, 2L, 1L), page.map { it.mediaStoreId })
        assertEquals("image/png", page[1].mimeType)
    }

    @Test
    fun imageInStorageRootListsAsUnnamedAlbum() {
        Robolectric.setupContentProvider(RootPhotoStore::class.java, MediaStore.AUTHORITY)
        // The album list is cached for every store: dropped before and after, so other cases read their own photos.
        AlbumMediaStore.invalidate()
        val albums = AlbumMediaStore(ApplicationProvider.getApplicationContext()).collections(includeRecent = false)
        AlbumMediaStore.invalidate()
        assertEquals(listOf("Unnamed album"), albums.map { it.name })
    }
}
