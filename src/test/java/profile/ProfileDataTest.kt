package profile

import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.MelneLinViewModel
import com.renvozo.belrovio.business.melnelin.data.ApiMelneLinDataSource
import com.renvozo.belrovio.business.melnelin.submitOutbound
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.business.profile.data.ApiProfileDataSource
import com.renvozo.belrovio.business.profile.data.RemoteRelationshipDataSource
import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.sidebar.data.ApiSidebarDataSource
import com.renvozo.belrovio.business.update.data.ApiAppUpdateDataSource
import com.renvozo.belrovio.business.update.repository.AppUpdateRepository
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import app.melnelin.MelneLinChange
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import app.pay.net.AppDependencies
import com.renvozo.belrovio.business.community.data.SessionLikedPostsDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The profile part's jobs through its repositories against the stub server, signed in as Mia (1001). */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renvozo.webview.WebTestApp::class)
class ProfileDataTest {
    private lateinit var uid: String

    @Before
    fun wire() {
        // Each Robolectric sandbox loads its own StubServer; point the app at this one's.
        System.setProperty("belrovio.server", StubServer.start())
        uid = "1001"
        val token = StubServer.state().login(uid)
        val identity = object : UserIdentity {
            override val uid = this@ProfileDataTest.uid
            override val signature = token
        }
        val client = RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.RELEASE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("test", "com.renvozo.belrovio"))
        val community = RemoteCommunityClient(client)
        AppDependencies.identity = identity
        AppDependencies.likedPostsDataSource = SessionLikedPostsDataSource()
        ProfileRepository.dataSource = ApiProfileDataSource(community)
        PostRepository.dataSource = ApiPostDataSource(community)
        SelfProfileRepository.dataSource = RemoteSelfProfileDataSource(community)
        SelfProfileRepository.relationshipDataSource = RemoteRelationshipDataSource(community)
        SidebarRepository.dataSource = ApiSidebarDataSource(client)
        MelneLinRepository.dataSource = ApiMelneLinDataSource(client)
        val clientInfo = ClientInfo(ClientPlatform.ANDROID)
        AppUpdateRepository.dataSource = ApiAppUpdateDataSource(client, clientInfo)
        AppUpdateRepository.clientInfo = clientInfo
    }

    /** Jobs 25, 26: Mia's profile and published grid; following Nova shows in her following list and count. */
    @Test
    fun profileAndFollows() = runBlocking {
        val profile = SelfProfileRepository.loadProfile(uid).unwrapOrThrow()
        assertEquals("Mia", profile.author.nickname)
        val published = SelfProfileRepository.loadPage(uid, SelfProfileTab.PUBLISHED, null).unwrapOrThrow()
        assertEquals(listOf("Spring leaf"), published.page.posts.map { it.title })
        ProfileRepository.setFollowing("1003", true).unwrapOrThrow()
        val following = SelfProfileRepository.loadRelationships(uid, SelfRelationshipTab.FOLLOWING, null).unwrapOrThrow()
        assertTrue(following.users.any { it.uid == "1003" && it.isFollowing })
        assertEquals(profile.followingCount + 1, SelfProfileRepository.loadProfile(uid).unwrapOrThrow().followingCount)
    }

    /** Job 37: stock in and out, the low-stock threshold, clearing a brand. */
    @Test
    fun warehouse() = runBlocking {
        val brand = MelneLinRepository.load().unwrapOrThrow().brands.first()
        val color = brand.colors.first().colorId
        val before = MelneLinRepository.adjust(brand.brandId, listOf(MelneLinChange(color, 10))).unwrapOrThrow()
        val taken = MelneLinRepository.adjust(brand.brandId, listOf(MelneLinChange(color, -3))).unwrapOrThrow()
        assertEquals(before.stocks.first { it.colorId == color }.quantity - 3, taken.stocks.first { it.colorId == color }.quantity)
        assertEquals(7, MelneLinRepository.setLowStockThreshold(7).unwrapOrThrow().lowStockThreshold)
        assertTrue(MelneLinRepository.clearBrand(brand.brandId).unwrapOrThrow().stocks.none { it.quantity > 0 && it.colorId in brand.colors.map { c -> c.colorId } })
    }

    /** Job 37, outbound: asking for more than the stock writes nothing and hands back what is there. */
    @Test
    fun warehouseOutboundShortfall() = runBlocking {
        val brand = StubServer.state().brands[0]
        val brandId = brand.brandId.toString()
        val color = (brand.brandId * 100 + 1).toString()
        MelneLinRepository.addKit(brandId, brand.specs[0].specId.toString(), 1).unwrapOrThrow()
        MelneLinRepository.setQuantity(brandId, color, 3).unwrapOrThrow()
        val viewModel = MelneLinViewModel()
        var offered: Map<String, Int>? = null
        var taken = false
        viewModel.submitOutbound(mapOf(color to 5), { offered = it }, brandId) { taken = true }
        assertEquals(mapOf(color to 3), offered)
        assertEquals(R.string.bean_warehouse_inventory_changed, viewModel.uiStateFlow.value.messageRes)
        viewModel.submitOutbound(mapOf(color to 3), { offered = it }, brandId) { taken = true }
        assertTrue(taken)
        assertEquals(0, MelneLinRepository.load().unwrapOrThrow().stocks.first { it.colorId == color }.quantity)
    }
}
