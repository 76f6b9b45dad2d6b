package com.renvozo.belrovio.business.report

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.report.data.ApiReportDataSource
import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.business.report.repository.ReportRepository
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import report.ReportTarget
import start.AppHost
import stubserver.StubServer

/**
 * Job 19 through the report page's view model against the stub server: a report without a reason
 * or description is refused on the page, a complete one reaches the server once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportJobTest {
    private class Session(override var uid: String? = null, override var signature: String? = null) : UserIdentity

    @Test
    fun reportNeedsReasonAndDescriptionThenReachesServer() {
        AppHost.startServer()
        val session = Session("1003", StubServer.state().login("1003"))
        val api = RemoteApiClient(session, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.PRE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("belrovio_android", "com.renvozo.belrovio"))
        ReportRepository.dataSource = ApiReportDataSource(api, AndroidImageUploader())
        val page = CommunityReportViewModel(ReportRepository, ReportTarget("3", "post"))
        page.submit()
        assertEquals(R.string.report_select_type, page.state.value.validationError?.resourceId)
        page.selectReason(CommunityReportReason.INFRINGEMENT)
        page.updateDetails("   ")
        page.submit()
        assertEquals(R.string.report_enter_description, page.state.value.validationError?.resourceId)
        page.updateDetails(" copied from my shop ")
        page.submit()
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (page.state.value.isSubmitted) return@repeat
            Thread.sleep(20)
        }
        assertTrue(page.state.value.isSubmitted)
        assertEquals(R.string.report_submitted, page.state.value.message?.resourceId)
        val sent = StubServer.state().reports.single { it["uid"] == "1003" }
        assertEquals(listOf("3", "2", "copied from my shop"), listOf(sent["pattern_id"], sent["report_type"], sent["description"]))
    }
}
