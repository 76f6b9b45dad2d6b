package com.renvozo.belrovio.business.creation

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.startup2.SubscriptionInitializer
import api.client.ClientInfo
import com.renvozo.library.account.bean.AccountModuleClientBean
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.dalrito.data.ApiDalriToDataSource
import com.renvozo.belrovio.business.dalrito.repository.DalriToRepository
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadOutcome
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.permission.PermissionResult
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import pelnomex.SubscriptionPlans
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CreationTestApp::class)
class HdDownloadTest {
    private val uid = "1001"

    @Before
    fun wire() {
        CreationDataTest.wire(uid)
        // The account SDK keeps the signed-in user too, whose id the membership is read for (with no host
        // client id, the user is kept through a module client).
        AccountSdkTokenKeeperUtils.keepAccessToken(AccountSdkLoginConnectBean().apply {
            access_token = StubServer.state().login(uid); expires_at = Long.MAX_VALUE / 2; user_ex = "{\"id\":$uid}"
            moduleClients = listOf(AccountModuleClientBean().apply { client_id = "module" })
        }, MTAccount.getHostClientId())
        // The brand configs the sheet is drawn with, read as the app's start wires them.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val identity = object : UserIdentity {
            override val uid = this@HdDownloadTest.uid
            override val signature = StubServer.state().login(this@HdDownloadTest.uid)
        }
        DalriToRepository.dataSource = ApiDalriToDataSource(RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID),
            RemoteDataSourceConfig(ServerEnvironment.RELEASE), RequestSigner(app), ClientInstallInfo("belrovio_android", app.packageName)))
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun saveCreation(): String = runBlocking {
        val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
        CreationRepository.createFromDecomposition(grid, CreationDataTest.photo()).unwrapOrThrow().creationId
    }

    /** Job 50: the HD download is a member's: a non-member is sent to the membership window and nothing is counted; a member's sheet is saved and counted. */
    @Test
    fun hdDownload() {
        val id = saveCreation()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SubscriptionInitializer().initialize(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun start(): () -> CreationHdDownloadOutcome? {
            var outcome: CreationHdDownloadOutcome? = null
            val scope = MainScope()
            scope.launch {
                outcome = CreationHdDownloadCoordinator.downloadCreation(activity, activity, CreationRepository, id, "Bead",
                    SubscriptionPlans.subscriptionPlan2, scope, { PermissionResult.Granted }, {})
            }
            return { outcome }
        }
        val creation = StubServer.state().creations.values.first { it.id.toString() == id }
        start()
        await { activity.supportFragmentManager.findFragmentByTag("LanveBexDialogFragment")?.view != null }
        assertEquals(0, creation.downloads)
        StubServer.state().vipUntil[uid] = System.currentTimeMillis() + 86_400_000L
        val member = start()
        await { member() != null }
        assertEquals(CreationHdDownloadOutcome.Saved, member())
        assertEquals(1, creation.downloads)
    }
}
