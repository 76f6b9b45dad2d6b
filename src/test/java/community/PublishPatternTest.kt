package com.renvozo.belrovio.business.publish

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.publish.data.ApiPublishDataSource
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.model.PatternUnlockType
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import publish.ContentDeclaration
import publish.PublishPatternRequest
import start.AppHost
import stubserver.State
import stubserver.StubServer

/**
 * The publish refusals through PublishRepository as ApplicationInitializer wires it: a logged-out user
 * and a blank title are refused for a creation the server would publish (as it does from the start
 * in PublishStartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublishPatternTest {
    private class Session(override var uid: String? = null, override var signature: String? = null) : UserIdentity

    @Test
    fun aLoggedOutUserAndABlankTitleAreRefused() = runBlocking {
        AppHost.startServer()
        val session = Session()
        val api = RemoteApiClient(session, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.PRE),
            RequestSigner(ApplicationProvider.getApplicationContext()), ClientInstallInfo("belrovio_android", "com.renvozo.belrovio"))
        PublishRepository.userIdentity = session
        PublishRepository.dataSource = ApiPublishDataSource(api, AndroidImageUploader())
        // The user's own unpublished creation, drawn like one of theirs already posted.
        val server = StubServer.state()
        val drawn = server.creations.values.first { it.uid == "1001" }
        val creation = State.Creation().apply {
            id = 99001; uid = "1001"; title = "Fox"; uri = "belrovio-private/c99001.png"; grid = drawn.grid
            createdAt = drawn.createdAt; updatedAt = drawn.updatedAt
        }
        server.creations[creation.id] = creation
        server.grids[creation.uri] = drawn.grid
        val request = PublishPatternRequest(
            "99001", creation.uri, "Fox", "A fox in beads", PatternUnlockType.COIN, 5,
            ContentDeclaration(ContentDeclarationType.ORIGINAL, null, emptyList()), emptyList(),
        )
        assertTrue(PublishRepository.publish(request) is AppResult.Failure)

        session.uid = "1001"
        session.signature = server.login("1001")
        assertTrue(PublishRepository.publish(request.copy(title = "  ")) is AppResult.Failure)
    }
}
