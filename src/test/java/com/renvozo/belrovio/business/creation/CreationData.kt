package com.renvozo.belrovio.business.creation

import androidx.test.core.app.ApplicationProvider
import app.AppContextHolder
import com.renvozo.belrovio.foundation.service.upload.ResourceUploadManager
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.puff.PuffConfig
import upload.strategy.PuffClient
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import start.AppHost
import stubserver.StubServer

class CreationTestApp : AppContextHolder()

/** The creation data layer against the stub server: my creations, and generation from a photo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CreationTestApp::class)
class CreationDataTest {
    private val uid = "1003"

    @Before
    fun wire() = wire(uid)

    companion object {
        /** Logs [uid] in on the stub server and wires the creation repository as the app's start does. */
        fun wire(uid: String) {
            AppHost.startServer()
            val token = StubServer.state().login(uid)
            val identity = object : UserIdentity {
                override val uid = uid
                override val signature = token
            }
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // As the app's start does: the account SDK keeps the signed-in token, the uploader gets
            // its Puff client.
            AccountSdkTokenKeeperUtils.keepAccessToken(
                AccountSdkLoginConnectBean().apply { access_token = token; expires_at = Long.MAX_VALUE / 2 },
                MTAccount.getHostClientId(),
            )
            ResourceUploadManager.puffClient = PuffClient.create(PuffConfig.Builder(app).config)
            val client = RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.RELEASE),
                RequestSigner(app), ClientInstallInfo("belrovio_android", app.packageName))
            CreationRepository.dataSource = ApiCreationDataSource(client, AndroidImageUploader())
        }

        /** A two-colour photo file, as the album hands one over. */
        fun photo(): LocalImageAsset {
            val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, if (x < 20) 0xFBED56 else 0x01ACEB)
            val file = File.createTempFile("photo", ".png").apply { ImageIO.write(image, "png", this) }
            return LocalImageAsset(file.absolutePath)
        }
    }

    /** Jobs 48 and 51: a split grid is saved, listed, renamed (an empty name refused) and deleted. */
    @Test
    fun myCreations() = runBlocking {
        val grid = PatternDecompositionResult(2, 1, listOf(PatternCell(0, 0, "A4", "#FBED56"), PatternCell(1, 0, "C5", "#01ACEB")))
        val created = CreationRepository.createFromDecomposition(grid, photo()).unwrapOrThrow()
        val listed = CreationRepository.loadMyCreations(1, 20).unwrapOrThrow().creations
        assertEquals(created.creationId, listed.first().creationId)
        assertTrue(CreationRepository.renameCreation(created.creationId, "  ") is AppResult.Failure)
        CreationRepository.renameCreation(created.creationId, "Two beads").unwrapOrThrow()
        val detail = CreationRepository.loadCreationDetail(created.creationId).unwrapOrThrow()
        assertEquals("Two beads", detail.name)
        assertEquals(listOf(listOf("A4", "C5")), detail.patternData.mappedPixelData)
        CreationRepository.deleteCreation(created.creationId).unwrapOrThrow()
        assertTrue(CreationRepository.loadMyCreations(1, 20).unwrapOrThrow().creations.none { it.creationId == created.creationId })
    }

    /** Jobs 46 and 47: a photo is generated into candidates, polled, read as a grid and saved; the points are spent. */
    @Test
    fun generation() = runBlocking {
        StubServer.state().user(uid).points = 10
        val started = CreationRepository.generateAsync(photo()).unwrapOrThrow()
        assertEquals(3, started.items.size)
        val result = CreationRepository.loadGenerationDetail(started.generateId).unwrapOrThrow()
        assertEquals("2", result.status)
        val candidate = result.candidates.first()
        val grid = CreationRepository.loadGenerationPatternData(candidate.itemId).unwrapOrThrow()
        assertEquals(grid.columns, grid.mappedPixelData.first().size)
        val saved = CreationRepository.createFromGenerationCandidate(candidate.itemId, candidate.patternsUri).unwrapOrThrow()
        assertTrue(saved.workUrl.startsWith("https://"))
        val history = CreationRepository.loadGenerationHistory(1).unwrapOrThrow().records
        assertEquals(started.generateId, history.first().generateId)
        val refused = CreationRepository.generateAsync(photo())
        assertEquals(AppFailure.InsufficientPoints, (refused as AppResult.Failure).reason)
    }
}
