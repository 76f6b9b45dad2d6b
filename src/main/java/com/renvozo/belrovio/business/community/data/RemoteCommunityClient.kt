package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.foundation.network.RemoteAccountSnapshot
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import kotlinx.serialization.DeserializationStrategy

internal class RemoteCommunityClient(
    val api: RemoteApiClient,
) {
    /**
     * Credentials are required only when requireAuth is true. Network failures surface as
     * CommunityException.
     */
    fun fetch(requireAuth: Boolean): RemoteAccountSnapshot {
        return try {
            api.resolveCredentials(requireAuth)
        } catch (exception: RemoteApiException) {
            throw toCommunityException(exception)
        }
    }

    /** Runs [block] and translates network-layer errors into community errors. */
    suspend fun <T> mapErrors(block: suspend () -> T): T {
        return try {
            block()
        } catch (exception: RemoteApiException) {
            throw toCommunityException(exception)
        }
    }

    /**
     * The request uses only the given snapshot's credentials, such as one returned by fetch.
     */
    suspend fun <T> postForm(
        path: String,
        data: Map<String, String>,
        account: RemoteAccountSnapshot,
        decoder: DeserializationStrategy<T>,
    ): T = mapErrors {
        api.postForm(path, data, account, decoder)
    }

    /**
     * Works like postForm but discards the response body.
     */
    suspend fun postFormWithoutData(
        path: String,
        data: Map<String, String>,
        account: RemoteAccountSnapshot,
    ) {
        mapErrors {
            api.postFormWithoutData(path, data, account)
        }
    }
}
