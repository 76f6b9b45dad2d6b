package com.renvozo.belrovio.business.config.data

import app.business.BusinessConfig
import com.renvozo.belrovio.foundation.network.RemoteApiClient

internal class ApiBusinessConfigDataSource(
    private val api: RemoteApiClient,
) {
    suspend fun load(): BusinessConfig {
        // Requires a session; this endpoint takes no business parameters.
        val response = api.postFormWithTimeouts(
            endpoint = "app/belrovio/home_info",
            bizParams = emptyMap(),
            credentials = api.resolveCredentials(requireSession = true),
            serializer = HomeInfoDto.serializer(),
        )
        // Copies the two response fields into the app-level config.
        return BusinessConfig(
            aiGenerateMdCost = response.aiGenerateMdCost,
            aiDismantleRemainTimes = response.aiDismantleRemainTimes,
        )
    }
}
