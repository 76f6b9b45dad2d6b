package sdk

import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.community.CommunityCardTarget
import com.renvozo.belrovio.foundation.startup.AppStartup
import abtest.ByteFiles
import agent.CloudRequest
import analytics.abtesting.ABTestingManager
import com.bradalin.setup.TeemoConfigFactory
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.json.JSONStreamer
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.db.trace.TraceManager
import com.renvozo.library.appcia.AppCIA
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.control.MTCloudControl
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.eva.Eva
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.base.ICrashHandleCallback
import com.renvozo.library.appcia.crash.utils.CIAAppUtil
import com.renvozo.pug.core.Pug
import com.renvozo.pug.internal.PugExceptionHandler
import logging.PugLogger
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import start.AppHost
import stubserver.AnalyticsHandler

/**
 * Start: the SDKs start only once the user gives privacy consent, as the app records
 * it (its consent dialog, shown at the first start): a click tracked before consent is
 * dropped, and consent starts analytics (Teemo), the crash log handler (Pug) and the crash and
 * performance monitor (AppCIA). A click tracked after consent is uploaded to the analytics server
 * (the stub server's stand-in) and leaves the local store.
 * The channel: consent also runs the distribution initializer, which reads the install
 * channel from the app's channel config once and keeps it; the crash monitor keeps it for its
 * reports. The analytics SDK asks the GID server for the device's id and stores it.
 * A/B codes, stored and read: consent starts the A/B test SDK, which loads the codes the last fetch
 * stored; the code that asks for the test codes reads them, then the codes the server allots.
 * Cloud control, fetched: the crash monitor and the analytics SDK fetch their cloud control switches
 * and apply them; a fetch that the server refuses reports its HTTP status.
 * The local crash record: CoreApplication's pre-init made the crash monitor (xCrash's Java
 * handler) the process's handler and consent puts Pug's over it. An uncaught exception is then
 * written to Pug's log files beside the app's own logs, written by xCrash and reported by AppCIA
 * (which keeps the crash's log id for the next start's exit report and uploads the report through
 * the data finder), and handed on to the process's handler.
 * (The app's objects live as long as this class's sandbox, so consent starts them in one test.)
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the analytics SDK's job thread
// starts with this test (an earlier test's end would clear the queue it retries its start on).
@Config(instrumentedPackages = ["sdk.start"])
class SdkStartTest {

    @Test
    fun sdksStartOnlyAfterPrivacyConsent() {
        AppHost.startServer()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The phone's data partition has room and its external storage is mounted (Robolectric's
        // has neither until it is given them).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10_000, 10_000, 10_000)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // It is online: its installer granted the manifest's normal permissions, and its network
        // reaches the internet (Robolectric's has neither until it is given them).
        shadowOf(context as Application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // The app is installed signed, as every app on a phone is (Robolectric's package has no signature).
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("0123456789abcdef"))
        // The JVM's default handler is shared by every test: the crash monitor is put back as the
        // pre-init left it. Android's own handler ends the process after it; the host has none, so
        // one stands in for it here and records what reached it.
        val monitor = Class.forName("xcrash.JavaCrashHandler").getDeclaredMethod("getInstance")
            .apply { isAccessible = true }.invoke(null) as Thread.UncaughtExceptionHandler
        var handedOn: Throwable? = null
        monitor.javaClass.getDeclaredField("defaultHandler").apply { isAccessible = true }
            .set(monitor, Thread.UncaughtExceptionHandler { _, e -> handedOn = e })
        Thread.setDefaultUncaughtExceptionHandler(monitor)
        // What the last A/B fetch stored, written as its save writes it.
        val stored = """{"ab_codes":[{"code":2001,"v":1,"count":0,"et":0,"status":1,"lr":0}],"timeout":0}"""
        ByteFiles.writeBytes(context.getFileStreamPath(TeemoConfigFactory().create().absd), JSONStreamer.convertJSONObject(JSONObject(stored)))
        assertFalse(AppStartup.isPrivacyAgreed())
        CommunityAnalytics.logDrawingCardClick("41", CommunityAnalyticsTab.DISCOVER, CommunityCardTarget.LIKE)
        assertFalse(Teemo.isInitialized())

        AppHost.launch()
        AppHost.tap("Agree")

        assertTrue(AppStartup.isPrivacyAgreed())
        assertTrue(Teemo.isInitialized())
        assertTrue(AppCIA.getDirector()!!.isInit())
        assertEquals("official", BasicConfig.channel)
        assertSame(Eva.getChannelConfig(context), Eva.getChannelConfig(context))
        val codes = JSONObject(ABTestingManager.getAbInfo(context, false, false, -1)).getJSONArray("ab_codes")
        assertEquals(2001, codes.getJSONObject(0).getInt("code"))

        CommunityAnalytics.logDrawingCardClick("41", CommunityAnalyticsTab.DISCOVER, CommunityCardTarget.LIKE)
        // The user opens the app again: the SDKs, started with consent, see it come to the front.
        AppHost.launch()
        AppHost.waitUntil("the click uploaded", 30) { AnalyticsHandler.events().any { it.name == "drawing_page_card_click" } }
        AppHost.waitUntil("the click out of the store", 30) { EventStoreManager.getEventsCount(context, "event_id=?", arrayOf("drawing_page_card_click")) == 0L }
        AppHost.waitUntil("the GID stored", 30) { Teemo.getGid().orEmpty().isNotEmpty() }
        AppHost.waitUntil("the allotted A/B codes", 30) { ABTestingManager.getAbInfo(context, false, false, -1).orEmpty().contains("3101") }
        // The seed's cloud control turns the CPU monitor off, whatever the app's own setting, and
        // has the analytics SDK upload from 10 stored events on.
        AppHost.waitUntil("the cloud switches", 30) { !MTCloudControl.getControlState().cpuSW(true) }
        AppHost.waitUntil("the analytics cloud control", 30) { TeemoContext.instance().cloudControlCenter.getUpdateMinTriggerSize(20) == 10 }
        // A cloud control fetch that the server refuses, with no retry left, reports the HTTP status as its HTTP code.
        var refusedWith = 0
        CloudRequest("/missing", "teemo", null, "{}", false, object : ICloudControlCallback {
            override fun onCallback(state: Int, body: ByteArray, httpCode: Int, errorCode: Int, isConnected: Boolean) { refusedWith = httpCode }
        }).doRequest(false)
        assertEquals(404, refusedWith)
        // A trace begun again for the same module starts a new trace, not an update of the old one.
        Teemo.beginTraceInfo("7", "home", "card")
        AppHost.waitUntil("the trace begun", 30) { TraceManager.getRestoreTraceInfoMap()["7"] != null }
        val traceId = TraceManager.getRestoreTraceInfoMap()["7"]!!.traceId
        Teemo.beginTraceInfo("7", "home", "card")
        AppHost.waitUntil("a new trace begun", 30) { TraceManager.getRestoreTraceInfoMap()["7"]!!.traceId != traceId }

        var reported = ""
        MTCrashInternal.crashProcessor.setCrashHandleCallback(object : ICrashHandleCallback {
            override fun onCrashHandleStart(crashType: String, errorSummary: String, errorStack: String) {
                reported = "$crashType: $errorStack"
            }
        })
        PugLogger.info("SdkTest", "bead pattern saved")
        val crash = IllegalStateException("bead grid lost")
        (Thread.getDefaultUncaughtExceptionHandler() as PugExceptionHandler).uncaughtException(Thread.currentThread(), crash)

        assertSame(crash, handedOn)
        assertTrue(reported, reported.startsWith("java") && reported.contains("bead grid lost"))
        assertTrue(CIAAppUtil.getLastCrashLogID(context).isNotEmpty())
        AppHost.waitUntil("the crash report uploaded", 30) { AnalyticsHandler.events().any { it.name == "appcia_crash_info" && it.text.contains("bead grid lost") } }
        val dir = File(Pug.getConfig()!!.validLogDir)
        val deadline = System.currentTimeMillis() + 10_000
        var text = ""
        while (System.currentTimeMillis() < deadline && !text.contains("bead grid lost")) {
            Thread.sleep(200)
            text = dir.walk().filter { it.isFile }.joinToString("\n") { String(it.readBytes(), Charsets.UTF_8) }
        }
        assertTrue(text, text.contains("I/SdkTest: bead pattern saved") && text.contains("bead grid lost"))
    }

    /**
     * Cloud control, applied: the crash monitor's switches come from the cloud control config that the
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
}
