package com.renvozo.belrovio.business.community

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import app.pay.net.AppDependencies
import com.renvozo.belrovio.business.community.data.ApiFeedDataSource
import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.data.SessionLikedPostsDataSource
import com.renvozo.belrovio.business.community.repository.FeedRepository
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.search.data.ApiSearchDataSource
import com.renvozo.belrovio.business.search.repository.SearchRepository
import com.renvozo.belrovio.business.share.data.ApiShareDataSource
import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import com.renvozo.belrovio.business.community.feed.CommunityChannel
import com.renvozo.belrovio.business.community.feed.CommunityFeedLoadType
import com.renvozo.belrovio.business.community.feed.CommunityViewModel
import com.renvozo.belrovio.business.search.SearchHistoryStore
import com.renvozo.belrovio.business.search.SearchType
import com.renvozo.belrovio.business.search.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/**
 * The feed's and search's view models against the stub server (they wait for PugLogger): the
 * feed's first page, refresh and Following after login; search with its history kept and
 * cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityScreenStateTest {
    private class Session(override var uid: String? = null, override var signature: String? = null) : UserIdentity

    private val session = Session()

    @Before
    fun wire() {
        AppHost.startServer()
        val api = RemoteApiClient(session, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.PRE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("belrovio_android", "com.renvozo.belrovio"))
        val community = RemoteCommunityClient(api)
        AppDependencies.identity = session
        AppDependencies.likedPostsDataSource = SessionLikedPostsDataSource()
        FeedRepository.dataSource = ApiFeedDataSource(community)
        PostRepository.dataSource = ApiPostDataSource(community)
        SearchRepository.dataSource = ApiSearchDataSource(api)
        ShareRepository.dataSource = ApiShareDataSource(api)
    }

    private fun login(uid: String) {
        session.uid = uid
        session.signature = StubServer.state().login(uid)
    }

    private fun <T> AppResult<T>.value(): T = (this as? AppResult.Success)?.value ?: throw AssertionError("failed: $this")

    private fun settle(until: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("not settled")
    }

    @Test
    fun feedPagesRefreshesAndFollowsAfterLogin() {
        val feed = CommunityViewModel(PostSummaryInteractionCoordinator(), emptyFlow(), PostRepository.postEventFlow)
        feed.setTopic(null)
        settle { feed.uiStateFlow.value.discoverFeed.posts.isNotEmpty() }
        val first = feed.uiStateFlow.value
        assertTrue(first.discoverBanners.items.isNotEmpty())
        // The feed's pages follow one another through the server's cursor.
        val all = runBlocking { FeedRepository.loadDiscoverPage(null, 20) }.value().content.posts
        assertEquals(all, first.discoverFeed.posts)
        val page1 = runBlocking { FeedRepository.loadDiscoverPage(null, 4) }.value().content
        val page2 = runBlocking { FeedRepository.loadDiscoverPage(page1.nextCursor, 4) }.value().content
        assertEquals(all.map { it.id }, (page1.posts + page2.posts).map { it.id })
        feed.refresh(CommunityChannel.Discover)
        settle { !feed.uiStateFlow.value.discoverFeed.isRefreshing }
        assertEquals(first.discoverFeed.posts, feed.uiStateFlow.value.discoverFeed.posts)
        // Following waits for an account; once logged in it shows the posts of whom it follows.
        feed.loadPage(CommunityChannel.Following, CommunityFeedLoadType.INITIAL)
        assertTrue(feed.uiStateFlow.value.followingFeed.posts.isEmpty())
        login("1003")
        feed.setTopic("1003")
        feed.loadPage(CommunityChannel.Following, CommunityFeedLoadType.INITIAL)
        settle { feed.uiStateFlow.value.followingFeed.posts.isNotEmpty() }
        assertEquals(setOf("1001", "1002"), feed.uiStateFlow.value.followingFeed.posts.map { it.author.uid }.toSet())
    }

    @Test
    fun searchFindsPostsAndUsersAndKeepsHistory() {
        val history = SearchHistoryStore(ApplicationProvider.getApplicationContext())
        val search = SearchViewModel(SearchRepository, history, PostSummaryInteractionCoordinator())
        search.search("  duck ", SearchType.INPUT)
        settle { search.uiState.value.posts.initialSucceeded && search.uiState.value.users.initialSucceeded }
        assertEquals(listOf("Little duck"), search.uiState.value.posts.items.map { it.title })
        search.search("Leo", SearchType.INPUT)
        settle { search.uiState.value.users.initialSucceeded }
        assertEquals(listOf("Leo"), search.uiState.value.users.items.map { it.nickname })
        assertEquals(listOf("Leo", "duck"), SearchViewModel(SearchRepository, history, PostSummaryInteractionCoordinator()).uiState.value.history)
        search.clearHistory()
        assertEquals(emptyList<String>(), SearchHistoryStore(ApplicationProvider.getApplicationContext()).readHistory())
    }
}
