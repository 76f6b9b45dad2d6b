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
import com.renvozo.belrovio.business.community.detail.PostDetailIntent
import com.renvozo.belrovio.business.community.detail.PostDetailViewModel
import com.renvozo.belrovio.business.community.repository.FeedRepository
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.data.ApiProfileDataSource
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.AppHost
import stubserver.StubServer

/**
 * The post page's view model against the stub server, wired as ApplicationInitializer wires it:
 * a like with its count (the favourite from the start in PostLikeStartTest), the paywall
 * when points run short and who unlocked. The share card and deleting one's own post run from the
 * start in ShareCardStartTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostDetailStateTest {
    private class Session(override var uid: String? = null, override var signature: String? = null) : UserIdentity

    private val session = Session()

    @Before
    fun wire() {
        StubServer.stop() // fresh seed data: other tests like and delete these posts too
        AppHost.startServer()
        val api = RemoteApiClient(session, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.PRE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("belrovio_android", "com.renvozo.belrovio"))
        val community = RemoteCommunityClient(api)
        AppDependencies.identity = session
        AppDependencies.likedPostsDataSource = SessionLikedPostsDataSource()
        FeedRepository.dataSource = ApiFeedDataSource(community)
        PostRepository.dataSource = ApiPostDataSource(community)
        ProfileRepository.dataSource = ApiProfileDataSource(community)
    }

    private fun login(uid: String) {
        session.uid = uid
        session.signature = StubServer.state().login(uid)
    }

    private fun settle(until: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("not settled")
    }

    private fun open(postId: String): PostDetailViewModel {
        val page = PostDetailViewModel(postId, PostRepository, ProfileRepository, PostDetailInteractionCoordinator(), ProfileStore(), null)
        page.dispatch(PostDetailIntent.VisibilityChanged(true)) {}
        settle { page.uiStateFlow.value.post != null }
        return page
    }

    @Test
    fun likeCount() {
        // The server's state outlives a test class: each toggle is checked against the state found.
        login("1004")
        val page = open("4")
        val before = page.uiStateFlow.value.post!!
        page.toggleLike()
        settle { page.uiStateFlow.value.post!!.liked != before.liked }
        val likes = before.likeCount + if (before.liked) -1 else 1
        assertEquals(likes, page.uiStateFlow.value.post!!.likeCount)
        // The page shows the toggle at once; the server's count follows when the request ends.
        settle { (runBlocking { PostRepository.loadPostDetail("4") } as AppResult.Success).value!!.likeCount == likes }
    }

    @Test
    fun unlockAsksForPointsWhenShortThenListsWhoUnlocked() {
        login("1003")
        val short = open("1")
        short.unlockPattern(PostDetailAction.POINTS_UNLOCK)
        settle { short.uiStateFlow.value.shouldHandleInsufficientPoints }
        assertFalse(short.uiStateFlow.value.post!!.unlocked)
        login("1002")
        val page = open("3")
        page.unlockPattern(PostDetailAction.POINTS_UNLOCK)
        settle { page.uiStateFlow.value.unlockedDetailUrl != null }
        assertTrue(page.uiStateFlow.value.post!!.unlocked)
        page.dispatch(PostDetailIntent.LoadUnlockUsers) {}
        settle { page.uiStateFlow.value.unlockUsersLoaded }
        assertTrue(page.uiStateFlow.value.unlockUsers.any { it.uid == "1002" })
    }
}
