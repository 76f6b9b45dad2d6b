package sdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.foundation.startup.AppStartup
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.control.MTCloudControl
import com.renvozo.library.eva.Eva
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import start.AppHost

// A sandbox of its own: consent leaves the SDKs started in their static state, which SdkStartTest
// must find unstarted.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sdk"])
class SdkIdentityControlTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Job 85 (the channel): consent runs the distribution initializer, which reads the install
     * channel from the app's channel config once and keeps it; the crash monitor keeps it for its
     * reports. (The GID and OAID wait on the analytics keys, see the README.)
     */
    @Test
    fun installChannelIsReadOnceAndKept() {
        AppHost.startServer()
        AppStartup.instance.agreePrivacy()
        assertEquals("official", BasicConfig.channel)
        assertSame(Eva.getChannelConfig(context), Eva.getChannelConfig(context))
        assertEquals("official", Eva.getChannel(context))
    }

    /**
     * Job 87 (applying): the crash monitor's switches come from the cloud control config that the
     * last fetch saved; a switch the config turns off overrides the app's own setting, the master
     * switch gates the others, and a switch the config does not name keeps the app's.
     */
    @Test
    fun savedCloudSwitchesOverrideTheAppsOwn() {
        // The app's storage has room (Robolectric's reports none until it is given some).
        ShadowStatFs.registerStats(context.filesDir, 10_000, 10_000, 10_000)
        // Written as the fetch saves what the server answered; read as the crash monitor's
        // pre-init reads it at the next start.
        val saved = File(context.filesDir, "mtac_cc_config")
        FileChannelUtils.mmapSetFileString(saved, """{"data":{"crash_sw":0}}""")
        assertFalse(MTCloudControl.preInitGetConfig(context, false).crashSW(true))

        FileChannelUtils.mmapSetFileString(saved, """{"data":{"crash_sw":1,"crash_java_sw":0}}""")
        val state = MTCloudControl.preInitGetConfig(context, false)
        assertTrue(state.crashSW(false))
        assertFalse(state.crashJavaSW(true))
        assertTrue(state.crashNativeSW(true))
    }
}
