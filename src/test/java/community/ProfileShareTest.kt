package com.renvozo.belrovio.business.share

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.share.data.ApiProfileShareDataSource
import com.renvozo.belrovio.business.share.repository.ProfileShareRepository
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import share.ProfileShareContent
import start.AppHost

/**
 * The own page's share when it fails: logged out, the share gets the failure's message instead of
 * a card (the card and its code from the start: ProfileShareStartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileShareTest {
    private class Session(override val uid: String? = null, override val signature: String? = null) : UserIdentity

    @Test
    fun loggedOutTheShareGetsTheFailure() = runBlocking {
        AppHost.startServer()
        val session = Session()
        ProfileShareRepository.dataSource = ApiProfileShareDataSource(
            RemoteApiClient(session, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.PRE),
                RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("belrovio_android", "com.renvozo.belrovio")),
        )
        val host = ShareCardHolder(ProfileShareInvoker(this), { _, _ -> Result.success(Unit) })
        var failure: String? = null
        var card: ProfileShareContent? = null
        host.prepareProfileCard("1001", { failure = it }) { card = it }.join()
        assertNull(card)
        assertNotNull(failure)
    }
}
