package sdk

import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.os.Environment
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugConfig
import java.io.File
import logging.PugLogger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

/** Job 88 (its logging part): the app's own logs, given to PugLogger, are written to Pug's log files. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class PugLogTest {

    @Test
    fun appLogsAreWrittenToPugFiles() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The phone's data partition has room (Robolectric's reports none until it is given some).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10_000, 10_000, 10_000)
        Pug.init(PugConfig.Builder(app).build())
        val dir = File(Pug.getConfig()!!.validLogDir)
        PugLogger.info("SdkTest", "bead pattern saved")
        PugLogger.error("SdkTest", "upload failed", IllegalStateException("no token"))
        val deadline = System.currentTimeMillis() + 10_000
        var text = ""
        while (System.currentTimeMillis() < deadline && !text.contains("no token")) {
            Thread.sleep(200)
            text = dir.walk().filter { it.isFile }.joinToString("\n") { String(it.readBytes(), Charsets.UTF_8) }
        }
        assertTrue(text, text.contains("I/SdkTest: bead pattern saved"))
        assertTrue(text.contains("no token"))
    }
}
