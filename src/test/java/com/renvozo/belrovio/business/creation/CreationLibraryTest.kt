package com.renvozo.belrovio.business.creation

import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.creation.decompose.CropSelection
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel
import com.renvozo.belrovio.business.creation.decompose.PatternRaster
import com.renvozo.belrovio.business.creation.decompose.decomposeWithAi
import com.renvozo.belrovio.business.creation.decompose.finishCrop
import android.os.Looper
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.creation.generation.CreationGenerationPhase
import com.renvozo.belrovio.business.creation.generation.CreationGenerationViewModel
import com.renvozo.belrovio.business.creation.generation.requestGeneration
import java.io.File
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.provider.MediaStore
import com.renvozo.belrovio.business.album.PhotoStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import stubserver.State
import stubserver.StubServer
import start.AppHost
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.bean.AccountModuleClientBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import androidx.fragment.app.FragmentActivity
import app.startup2.SubscriptionInitializer
import api.client.ClientInfo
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
import com.renvozo.belrovio.foundation.permission.PermissionResult
import kotlinx.coroutines.MainScope
import pelnomex.SubscriptionPlans

/** Jobs 43, 44, 46-53: the creation center, generation, the blank canvas and the library pages, through their view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CreationTestApp::class)
class CreationLibraryTest {
    private val uid = "1001"

    @Before
    fun wire() = CreationDataTest.wire(uid)

    /** Runs the main looper until [done] holds, as the screens' coroutines resume there. */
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

    /** Jobs 43 and 44: the Creation tab previews my creations and the purchased patterns. */
    @Test
    fun creationCenterPreviews() {
        val id = saveCreation()
        // Other tests share the server, so the account's own unlock is what is looked for.
        StubServer.state().unlocks.add(State.Unlock().apply { this.id = 90_002; patternId = 3; this.uid = this@CreationLibraryTest.uid; createdAt = "2025-05-02 10:00:00" })
        runBlocking { CreationRepository.synchronizeSession(uid) }
        val vm = CreationCenterViewModel(CreationRepository, uid)
        await { !vm.uiState.value.myCreations.isLoading && !vm.uiState.value.purchasedPatterns.isLoading }
        assertEquals(id, vm.uiState.value.myCreations.items.first().id)
        assertTrue(vm.uiState.value.purchasedPatterns.items.isNotEmpty())
    }

    /** Job 51: my creations list, rename (an empty name is refused) and delete. */
    @Test
    fun myCreations() {
        val id = saveCreation()
        val vm = MyCreationsViewModel(CreationRepository)
        vm.pageAccount.bindFirst(uid)
        vm.loadPage(1, replace = true, silent = false, refreshing = false)
        await { vm.uiState.value.items.any { it.creationId == id } }
        val item = vm.uiState.value.items.first { it.creationId == id }
        vm.renameCreation(item, " ")
        await { vm.uiState.value.messageRes != null }
        assertEquals(R.string.creation_rename_failed, vm.uiState.value.messageRes)
        vm.uiState.value = vm.uiState.value.copy(messageRes = null)
        vm.renameCreation(item, "Sun")
        await { vm.uiState.value.messageRes != null }
        assertEquals("Sun", vm.uiState.value.items.first { it.creationId == id }.name)
        vm.deleteCreation(item)
        await { vm.uiState.value.items.none { it.creationId == id } }
        assertEquals(R.string.creation_delete_success, vm.uiState.value.messageRes)
    }

    /** Job 52: the purchased patterns page lists the account's unlocked patterns. */
    @Test
    fun purchasedPatterns() {
        StubServer.state().unlocks.add(State.Unlock().apply { id = 90_001; patternId = 3; this.uid = this@CreationLibraryTest.uid; createdAt = "2025-05-01 10:00:00" })
        runBlocking { CreationRepository.synchronizeSession(uid) }
        val vm = PurchasedPatternsViewModel(CreationRepository)
        vm.accountBinder.bindFirst(uid)
        vm.load(page = 1, reset = true, preserveVisibleContent = false, isRefresh = false)
        await { vm.uiState.value.items.isNotEmpty() || vm.uiState.value.initialError }
        assertTrue(vm.uiState.value.items.any { it.patternId == "3" })
    }

    /** Jobs 46 and 47: a picked photo is generated (its points spent) and a candidate saved. */
    @Test
    fun generation() {
        StubServer.state().user(uid).points = 10
        val photo = File(CreationDataTest.photo().platformReference)
        val vm = CreationGenerationViewModel(CreationRepository, null)
        vm.selectAsset(AlbumAsset(Uri.fromFile(photo), 1, 40, 40, "image/png", photo.length()))
        val asset = vm.uiState.value.selectedAsset!!
        vm.startAsyncRequest(CreationSource.CREATION_HOME) { vm.requestGeneration(asset) }
        await { vm.uiState.value.phase == CreationGenerationPhase.RESULT }
        assertEquals(0, StubServer.state().user(uid).points)
        val candidate = vm.uiState.value.result!!.candidates.first()
        vm.viewModelScope.launch { vm.ensureCandidateCreation(candidate) }
        await { candidate.itemId in vm.uiState.value.savedCandidateIds }
    }

    /** Job 48: a pixel image is split locally (its grid found, the crop saved) and by the server's AI split. */
    @Test
    fun split() = runBlocking {
        val size = 40
        val rgba = ByteArray(size * size * 4)
        for (i in 0 until size * size) {
            val colour = if ((i % size / 5 + i / size / 5) % 2 == 0) 0xFBED56 else 0x01ACEB
            rgba[i * 4] = (colour shr 16).toByte(); rgba[i * 4 + 1] = (colour shr 8).toByte(); rgba[i * 4 + 2] = colour.toByte(); rgba[i * 4 + 3] = -1
        }
        val raster = PatternRaster(rgba, size, size, Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888))
        val vm = DecomposeViewModel(ApplicationProvider.getApplicationContext())
        val grid = vm.detectGrid(raster)!!
        assertEquals(8, grid.columns)
        vm.finishCrop(grid, CropSelection(0, 0, grid.columns, grid.rows), raster)
        assertEquals(64, vm.state.value.result!!.cells.size)
        assertTrue(vm.state.value.creationId.isNotEmpty())
        val photo = File(CreationDataTest.photo().platformReference)
        vm.decomposeWithAi(AlbumAsset(Uri.fromFile(photo), 1, 40, 40, "image/png", photo.length()))
        assertTrue(vm.state.value.isAiProcessingComplete)
        assertEquals(StubServer.state().user(uid).dismantleTimes, vm.state.value.aiDismantleRemainTimes)
    }

    /** Job 53: generation history lists the account's generations. */
    @Test
    fun generationHistory() {
        StubServer.state().user(uid).points = 100
        val started = runBlocking { CreationRepository.generateAsync(CreationDataTest.photo()).unwrapOrThrow() }
        val vm = GenerationHistoryViewModel(CreationRepository)
        vm.pageAccount.bindFirst(uid)
        vm.load(page = 1, replace = true, silent = false, refreshing = false)
        await { vm.stateFlow.value.items.isNotEmpty() }
        assertEquals(started.generateId, vm.stateFlow.value.items.first().generateId)
    }

    /** Job 49: the blank canvas opens the editor page that the server names. */
    @Test
    fun blankCanvas() = runBlocking {
        val url = CreationRepository.loadBlankCanvasUrl().unwrapOrThrow()
        assertTrue(url, url.startsWith("https://") && url.endsWith("/h5/work"))
    }

    /** Job 50: the HD download is a member's: a non-member is sent to the membership window and nothing is counted; a member's sheet is saved and counted. */
    @Test
    fun hdDownload() {
        // The account SDK keeps the signed-in user too, whose id the membership is read for (with no host
        // client id, the user is kept through a module client).
        AccountSdkTokenKeeperUtils.keepAccessToken(AccountSdkLoginConnectBean().apply {
            access_token = StubServer.state().login(uid); expires_at = Long.MAX_VALUE / 2; user_ex = "{\"id\":$uid}"
            moduleClients = listOf(AccountModuleClientBean().apply { client_id = "module" })
        }, MTAccount.getHostClientId())
        // The brand configs the sheet is drawn with, read as the app's start wires them.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val identity = object : UserIdentity {
            override val uid = this@CreationLibraryTest.uid
            override val signature = StubServer.state().login(this@CreationLibraryTest.uid)
        }
        DalriToRepository.dataSource = ApiDalriToDataSource(RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID),
            RemoteDataSourceConfig(ServerEnvironment.RELEASE), RequestSigner(app), ClientInstallInfo("belrovio_android", app.packageName)))
        val id = saveCreation()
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

/** The creation jobs from the app's start, signed in as [uid] the way the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login
// state in statics.
@Config(instrumentedPackages = ["creation"])
class CreationStartTest {
    private val uid = "1001"

    /** Signs [uid] in as a login response does (with no host client id, the user is kept through a module client), starts the app and agrees. */
    private fun start(): android.app.Activity {
        AppHost.startServer()
        val token = StubServer.state().login(uid)
        AccountSdkTokenKeeperUtils.keepAccessToken(
            AccountSdkLoginConnectBean().apply {
                access_token = token; expires_at = Long.MAX_VALUE / 2; user_ex = """{"id":$uid,"screen_name":"Mia"}"""
                moduleClients = listOf(AccountModuleClientBean().apply { client_id = "module" })
            },
            MTAccount.getHostClientId(),
        )
        val activity = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Create")
        return activity
    }

    /** Jobs 43 and 44: the Creation tab's tool cards, my creations and the points; the quick-create menu. */
    @Test
    fun creationTab() {
        start()
        StubServer.state().user(uid).points = 120
        runBlocking {
            val grid = PatternDecompositionResult(1, 1, listOf(PatternCell(0, 0, "A4", "#FBED56")))
            CreationRepository.createFromDecomposition(grid, CreationDataTest.photo()).unwrapOrThrow()
        }
        AppHost.tap("Create")
        AppHost.waitFor("Just now")
        for (text in listOf("Pattern generation", "Pattern split", "Create canvas", "My creations", "Purchased patterns", "120")) assertTrue(text, AppHost.screenText().contains(text))
        AppHost.tap("Quick create")
        for (text in listOf("Generate pattern", "Publish")) AppHost.waitFor(text)
    }

    /** Jobs 45 and 46: generating asks for the photos first, the album lists them, and the picked one comes to the confirmation with its cost. */
    @Test
    fun pickAPhotoToGenerate() {
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        val activity = start()
        AppHost.tap("Quick create")
        AppHost.tap("Generate pattern")
        repeat(20) { if (shadowOf(activity).lastRequestedPermission == null) AppHost.idle() }
        val asked = shadowOf(activity).lastRequestedPermission!!
        assertTrue(asked.requestedPermissions.toList().toString(), "android.permission.READ_MEDIA_IMAGES" in asked.requestedPermissions)
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The first-use guide shows once the photos can be read.
        AppHost.waitFor("Pick a photo and AI turns it into bead patterns")
        AppHost.tap("我知道了")
        AppHost.tapTile(0)
        // The confirmation's cost line (home_info's 10).
        val cost = Regex("\n\\s+10\n")
        repeat(200) { if (!cost.containsMatchIn(AppHost.screenText())) AppHost.idle() }
        assertTrue(AppHost.screenText(), cost.containsMatchIn(AppHost.screenText()))
    }
}
