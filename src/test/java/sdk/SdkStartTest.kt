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
}
