package sdk

import androidx.test.core.app.ApplicationProvider
import app.AppContextHolder
import app.upload2.UploadEngine
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.PuffUploadTask
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.PuffHandler
import stubserver.StubServer
import upload.AzureUploader
import upload.strategy.PuffClient
import upload2.PuffStatistics

class SdkTestApp : AppContextHolder()

/**
 * The upload service (Puff) takes a token from the strategy endpoint and sends a large file
 * to the object store in blocks, returning its URL (a small one goes from the start, as the
 * generation and the report send their photos); a failed upload is retried and then reported as failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class PuffUploadTest {

    @After
    fun storeUp() {
        PuffHandler.storeDown = false
    }

    private class Result : Puff.PuffListener {
        val done = CountDownLatch(1)
        var response: Puff.PuffResponse? = null
        var retries = 0
        override fun onProgress(key: String?, progress: Long, percent: Double) {}
        override fun onStarted(puffBean: PuffBean?) {}
        override fun onUploadRetryWhenFailed(current: Int) { retries++ }
        override fun onComplete(response: Puff.PuffResponse?, statistics: PuffStatistics?) {
            this.response = response
            done.countDown()
        }
        override fun quicReportOnFailOver(header: PuffStatistics?) {}
    }

    private fun upload(bytes: ByteArray): Result {
        AppHost.startServer()
        val token = StubServer.state().login("1001")
        val puffConfig = PuffConfig.Builder(ApplicationProvider.getApplicationContext()).config
        val client = PuffClient.create(puffConfig)
        val file = File.createTempFile("bead", ".png").apply { writeBytes(bytes) }
        val bean = client.newAuthorizedPuffBean("belrovio", PuffResourceFile(file.path), PuffFileType.PHOTO, "belrovio", token)
        val result = Result()
        client.newCall(bean).enqueue(result)
        assertTrue(result.done.await(60, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun sendsALargeFileInBlocks() {
        val bytes = ByteArray(5 * 1024 * 1024 + 3) { (it % 253).toByte() }
        val response = upload(bytes).response!!
        assertTrue(response.toString(), response.isSuccess)
        val key = response.body.getString("key")
        assertTrue(response.body.getString("accessUrl").endsWith("/files/$key"))
        assertArrayEquals(bytes, StubServer.state().files[key])
    }

    @Test
    fun sendsAFileOfWholeBlocks() {
        val bytes = ByteArray(8 * 1024 * 1024) { (it % 251).toByte() }
        val response = upload(bytes).response!!
        assertTrue(response.toString(), response.isSuccess)
        assertArrayEquals(bytes, StubServer.state().files[response.body.getString("key")])
    }

    @Test
    fun failedUploadIsRetriedThenReportedFailed() {
        PuffHandler.storeDown = true
        val result = upload(ByteArray(100) { 1 })
        assertFalse(result.response!!.isSuccess)
        assertEquals(503, result.response!!.statusCode)
        assertTrue(result.retries > 0)
    }

    @Test
    fun blockUploadOfAFileShorterThanItsSizeEnds() {
        val puffConfig = PuffConfig.Builder(ApplicationProvider.getApplicationContext()).config
        val client = PuffClient.create(puffConfig)
        val file = File.createTempFile("bead", ".png").apply { writeBytes(ByteArray(10)) }
        val task = PuffUploadTask(client, client.newAuthorizedPuffBean("belrovio", PuffResourceFile(file.path), PuffFileType.PHOTO, "belrovio", ""))
        // The file shrinks after its size was taken, so its first block reads empty.
        file.writeBytes(ByteArray(0))
        val server = Puff.Server("azure", null, "http://localhost/store", null, null).apply { chunkSize = 4 }
        task.setServers(arrayOf(Puff.Token().apply { this.server = server }))
        val uploader = AzureUploader().apply { execute(task, server, puffConfig, object : UploadEngine.UploadCallback {}) }
        val upload = thread(isDaemon = true) { uploader.upload(task) }
        upload.join(10_000)
        assertFalse(upload.isAlive)
    }
}
