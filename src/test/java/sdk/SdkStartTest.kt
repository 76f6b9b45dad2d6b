package sdk

import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.community.CommunityCardTarget
import com.renvozo.belrovio.foundation.startup.AppStartup
import com.renvozo.library.analytics.Teemo
import com.renvozo.pug.internal.PugExceptionHandler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppHost

/**
 * Job 84 (its start): the SDKs start only once the user gives privacy consent, as the app records
 * it (AppStartup.agreePrivacy, the consent dialog's call): a click tracked before consent is
 * dropped, and consent starts analytics (Teemo) and the crash log handler (Pug). The analytics
 * upload itself waits on keys the first commit does not hold (see the README).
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
