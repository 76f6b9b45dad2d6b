package com.renvozo.belrovio

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.community.feed.CommunityChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource step end to end: the first commit's R ids name the resources aapt compiled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceTableTest {
    @Test
    fun channelLabelsResolveThroughHandWrittenIds() {
        val res = ApplicationProvider.getApplicationContext<Application>().resources
        assertEquals("community_channel_discover", res.getResourceEntryName(CommunityChannel.Discover.labelRes))
        assertEquals("Picks", res.getString(CommunityChannel.Discover.labelRes))
        assertEquals("Feed", res.getString(CommunityChannel.Following.labelRes))
    }
}
