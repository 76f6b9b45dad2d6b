package com.renvozo.belrovio.foundation.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import com.renvozo.belrovio.foundation.result.mapRemoteException
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost

/**
 * The app's server client, as every data source uses it, against the stub server: a signed public
 * call decodes the envelope's data; a refusal's code becomes the app's failure; half a login is
 * refused before any request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteApiClientTest {
    private class User(override val uid: String?, override val signature: String?) : UserIdentity

    private fun client(user: UserIdentity) = RemoteApiClient(
        user,
        ClientInfo(ClientPlatform.ANDROID),
        RemoteDataSourceConfig(ServerEnvironment.PRE),
        RequestSigner(ApplicationProvider.getApplicationContext()),
        ClientInstallInfo("belrovio_android", "com.renvozo.belrovio"),
    )

    @Test
    fun envelopeCodesBecomeTheAppsResults() = runBlocking {
        AppHost.startServer()
        val anonymous = client(User(null, null))
        val account = anonymous.resolveCredentials(requireAuth = false)

        val feed = anonymous.postForm(
            "app/belrovio/bead_pattern_feed",
            mapOf("type" to "0", "page" to "1", "limit" to "5"),
            account,
            JsonElement.serializer(),
        )
        assertTrue(feed.jsonObject.getValue("list").jsonArray.isNotEmpty())

        // 100004: the caller must log in.
        val mine = captureAppResult {
            anonymous.postForm("app/belrovio/my_creation_feed", mapOf("page" to "1", "limit" to "5"), account, JsonElement.serializer())
        }
        assertEquals(AppResult.Failure(AppFailure.Unauthorized), mine)
        // The failure, rethrown inside another capture, keeps its reason.
        assertEquals(mine, captureAppResult { mine.unwrapOrThrow() })

        // A user id without its token is refused before anything is sent; protected calls need both.
        assertThrows(RemoteApiException.Unauthorized::class.java) { client(User("1", null)).resolveCredentials(requireAuth = false) }
        assertThrows(RemoteApiException.Unauthorized::class.java) { anonymous.resolveCredentials(requireAuth = true) }

        // The points codes are InsufficientPoints; any other code keeps its code, message and log id.
        assertEquals(AppFailure.InsufficientPoints, mapRemoteException(RemoteApiException.Server(200002, "short", "l1")))
        assertEquals(AppFailure.Server(100001, "bad", "l2"), mapRemoteException(RemoteApiException.Server(100001, "bad", "l2")))
    }
}
