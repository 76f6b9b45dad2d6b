/*
 * Posts an empty form to the home info endpoint with credentials that require authentication, then
 * copies the decoded cost and remaining-times values into a BusinessConfig.
 */
package com.renvozo.belrovio.business.config.data

import app.business.BusinessConfig
import com.renvozo.belrovio.foundation.network.RemoteApiClient

internal class ApiBusinessConfigDataSource(
    private val client: RemoteApiClient,
) {
    suspend fun load(): BusinessConfig {
        val response = client.postForm(
            path = "app/belrovio/home_info",
            formValues = emptyMap(),
            account = client.resolveCredentials(requireAuth = true),
            deserializer = HomeInfoDto.serializer(),
        )
        return BusinessConfig(
            generationDeductPoints = response.aiGenerateMdCost,
            aiDismantleRemainTimes = response.aiDismantleRemainTimes,
        )
    }
}
