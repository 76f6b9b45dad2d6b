package com.renvozo.belrovio.business.community

import android.content.ClipboardManager
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import stubserver.StubServer

/**
 * From the app's start: a post's share panel copies its link and saves its
 * card image to the gallery.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.share"], qualifiers = "w360dp-h1600dp")
// The card is drawn from the post's cover, which the image loader decodes with ImageDecoder:
// Robolectric's legacy graphics have none (it fails with a null decoder).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareCardStartTest {
    private fun toast(text: String) = AppHost.waitUntil("the toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun sharePanelCopiesAndSaves() {
        CommunityStart.start("1004")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Share Grey cat")
        AppHost.tap("Share Grey cat")
        AppHost.waitFor("Save image")
        AppHost.tap("Copy code")
        toast("Link copied")
        val clipboard = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(ClipboardManager::class.java)!!
        val link = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(StubServer.state().shares.keys.any { it in link })

        AppHost.tap("Share Grey cat")
        AppHost.waitFor("Save image")
        AppHost.tap("Save image")
        toast("Image saved")
        // The last insert into the media store (the analytics SDK stores its events through a provider too).
        val insert = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver).insertStatements.last { it.uri.authority == MediaStore.AUTHORITY }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }
}

/**
 * From the app's start: the author deletes their post from its share panel; it leaves the
 * server and the feed, and the page closes with the toast. The panel is a dialog over the page: it is opened
 * once (a second share tap, which a user cannot make through it, starts a second load that
 * reopens the panel over the delete confirmation).
 */
// A sandbox of its own (instrumentedPackages is part of its key); the share panel shows once the
// card is drawn from the cover, which needs native graphics as above.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.delete"], qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostDeleteStartTest {
    @Test
    fun authorDeletesOwnPost() {
        CommunityStart.start("1004")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Share Grey cat")
        AppHost.tap("Share Grey cat")
        AppHost.waitFor("Save image")
        AppHost.tap("Delete")
        AppHost.waitFor("Delete this post?")
        AppHost.tap("Delete")
        AppHost.waitUntil("the post leaving the server") { StubServer.state().posts.none { it.id == 5L } }
        AppHost.waitUntil("the post page closing") { !AppHost.screenText().contains("Share Grey cat") }
        assertTrue(ShadowToast.showedToast("Post deleted"))
        // The feed beneath drops it too.
        AppHost.waitUntil("the post leaving the feed") { !AppHost.screenText().contains("Grey cat") }
    }
}
