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
import android.content.ClipboardManager
import com.renvozo.belrovio.business.clipboard.toShownCodeRecorder
import com.renvozo.belrovio.business.share.ShareClipboardIngress
import com.renvozo.belrovio.business.share.ShareClipboardResolveStatus
import com.renvozo.belrovio.business.share.ShareHistoryStore
import com.renvozo.belrovio.business.share.ShareLauncher
import com.renvozo.belrovio.business.profile.data.ApiProfileDataSource
import com.renvozo.belrovio.business.profile.data.RemoteRelationshipDataSource
import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.share.data.ApiShareDataSource
import com.renvozo.belrovio.business.share.model.ShareRecognitionPreviewType
import com.renvozo.belrovio.business.share.repository.ShareRecognitionRepository
import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.AppFailure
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
import start.AppHost
import stubserver.StubServer

/**
 * The community's repositories and data sources against the stub server, wired
 * as ApplicationInitializer wires them: a like refused without an account, a copied share
 * link recognised by the clipboard's share-code check, and following an author from the
 * profile page. The feed, post page and search run through their view models in
 * CommunityScreenStateTest and PostDetailStateTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityRepositoriesTest {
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
        ProfileRepository.dataSource = ApiProfileDataSource(community)
        SelfProfileRepository.dataSource = RemoteSelfProfileDataSource(community)
        SelfProfileRepository.relationshipDataSource = RemoteRelationshipDataSource(community)
    }

    private fun login(uid: String) {
        session.uid = uid
        session.signature = StubServer.state().login(uid)
    }

    private fun <T> AppResult<T>.value(): T = (this as? AppResult.Success)?.value ?: throw AssertionError("failed: $this")

    @Test
    fun likeAsksForLogin() = runBlocking {
        assertTrue((PostRepository.setLiked("4", true) as AppResult.Failure).reason is AppFailure.InvalidInput)
    }

    @Test
    fun authorProfileFollowShowsInBothListsAndUndoes() = runBlocking {
        login("1004")
        val before = ProfileRepository.loadAuthorPage("1002", AuthorContentTab.POSTS, null, 6).value()
        assertFalse(before.meta.isFollowing)
        ProfileRepository.setFollowing("1002", true).value()
        val after = ProfileRepository.loadAuthorPage("1002", AuthorContentTab.POSTS, null, 6).value().meta
        assertTrue(after.isFollowing)
        assertEquals(before.meta.followerCount + 1, after.followerCount)
        assertTrue(SelfProfileRepository.loadRelationships("1004", SelfRelationshipTab.FOLLOWING, null).value().users.any { it.uid == "1002" })
        assertTrue(SelfProfileRepository.loadRelationships("1002", SelfRelationshipTab.FOLLOWERS, null).value().users.any { it.uid == "1004" })
        ProfileRepository.setFollowing("1002", false).value()
        assertEquals(before.meta.followerCount, ProfileRepository.loadAuthorPage("1002", AuthorContentTab.POSTS, null, 6).value().meta.followerCount)
    }

    @Test
    fun copiedShareLinkIsRecognisedOnce() = runBlocking {
        login("1003")
        val context = ApplicationProvider.getApplicationContext<Application>()
        val share = ShareRepository.createPostShare("3").value()
        ShareLauncher.writeShareRecord(context, "post", share.shareLinkText).getOrThrow()
        val copied = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        val outcome = ShareClipboardIngress.resolveForeground(context, copied)!!
        assertEquals(ShareClipboardResolveStatus.RESOLVED, outcome.status)
        assertEquals(SharePayloadType.PATTERN_POST to 3L, outcome.detail!!.type to outcome.detail!!.dataId)
        val preview = ShareRecognitionRepository.loadPostPreview(outcome.detail!!).value()
        assertEquals(ShareRecognitionPreviewType.POST to "3", preview.type to preview.targetId)
        ShareHistoryStore(context).toShownCodeRecorder()(share.shareCode)
        assertEquals(ShareClipboardResolveStatus.IGNORED, ShareClipboardIngress.resolveForeground(context, copied)!!.status)
    }
}
