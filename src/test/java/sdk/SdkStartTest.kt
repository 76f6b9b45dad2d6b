package sdk

import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.community.CommunityCardTarget
import com.renvozo.belrovio.foundation.startup.AppStartup
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.appcia.AppCIA
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.control.MTCloudControl
import com.renvozo.library.eva.Eva
import com.renvozo.pug.internal.PugExceptionHandler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import start.AppHost

/**
 * Job 84 (its start): the SDKs start only once the user gives privacy consent, as the app records
 * it (AppStartup.agreePrivacy, the consent dialog's call): a click tracked before consent is
 * dropped, and consent starts analytics (Teemo), the crash log handler (Pug) and the crash and
 * performance monitor (AppCIA). The analytics
 * upload itself waits on keys the first commit does not hold (see the README).
 * Job 85 (the channel): consent also runs the distribution initializer, which reads the install
 * channel from the app's channel config once and keeps it; the crash monitor keeps it for its
 * reports.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {

    @Test
    fun sdksStartOnlyAfterPrivacyConsent() {
        AppHost.startServer()
        assertFalse(AppStartup.isPrivacyAgreed())
        CommunityAnalytics.logDrawingCardClick("41", CommunityAnalyticsTab.DISCOVER, CommunityCardTarget.LIKE)
        assertFalse(Teemo.isInitialized())
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() is PugExceptionHandler)

        AppStartup.instance.agreePrivacy()

        assertTrue(AppStartup.isPrivacyAgreed())
        assertTrue(Teemo.isInitialized())
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is PugExceptionHandler)
        assertTrue(AppCIA.getDirector()!!.isInit())

        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("official", BasicConfig.channel)
        assertSame(Eva.getChannelConfig(context), Eva.getChannelConfig(context))
    }

    /**
     * Job 87 (applying): the crash monitor's switches come from the cloud control config that the
     * last fetch saved; a switch the config turns off overrides the app's own setting, the master
     * switch gates the others, and a switch the config does not name keeps the app's.
     */
    @Test
    fun savedCloudSwitchesOverrideTheAppsOwn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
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

    /**
     * Job 88 (its capture): the crash monitor that the app starts before consent (AppCIA's pre-init)
     * writes an uncaught exception to its crash log, then hands it on to the process's handler.
     */
    @Test
    fun uncaughtExceptionIsRecorded() {
        // The monitor is xCrash's Java handler, installed as the default when the app started
        // (the JVM's default handler is shared by every test: this app's instance is asked for).
        val handler = Class.forName("xcrash.JavaCrashHandler").getDeclaredMethod("getInstance")
            .apply { isAccessible = true }.invoke(null) as Thread.UncaughtExceptionHandler
        // Android's own handler ends the process after the monitor; the host has none, so one
        // stands in for it here and records what reached it.
        var handedOn: Throwable? = null
        handler.javaClass.getDeclaredField("defaultHandler").apply { isAccessible = true }
            .set(handler, Thread.UncaughtExceptionHandler { _, e -> handedOn = e })
        val crash = IllegalStateException("bead grid lost")
        handler.uncaughtException(Thread.currentThread(), crash)
        assertTrue(handedOn === crash)
        val logs = java.io.File(xcrash.XCrash.getLogDir()).walk().filter { it.isFile }.toList()
        assertTrue(logs.toString(), logs.any { it.readText().contains("bead grid lost") })
    }
}
