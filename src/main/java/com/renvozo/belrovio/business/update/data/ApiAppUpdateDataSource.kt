/*
 * Fetches the update policy from the upgrade endpoint as a form POST. Credentials are resolved
 * without requiring auth. The response is checked and then mapped from the serialized DTO into
 * AppUpdatePolicy.
 */
package com.renvozo.belrovio.business.update.data

import api.client.ClientInfo
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException

// 接口：app/belrovio/upgrade

internal class ApiAppUpdateDataSource(
    private val httpClient: RemoteApiClient,
    private val clientInfo: ClientInfo,
) {
    suspend fun loadPolicy(): AppUpdatePolicy {
        // The platform value is the enum constant's name in lower case.
        val parameters = mapOf(
            "app_version" to "1.2.1(1020100)",
            "platform" to clientInfo.platform.name.lowercase(),
        )

        val credentials = httpClient.resolveCredentials(requireAuth = false)
        val dto = httpClient.postForm(
            path = "app/belrovio/upgrade",
            formValues = parameters,
            account = credentials,
            deserializer = AppUpdatePolicyDto.serializer(),
        )

        // 验证数据
        if (dto.evaluationIntervalDays < 0) {
            // Only a negative interval is rejected; zero is accepted.
            throw RemoteApiException.InvalidResponse()
        }

        // Blank thresholds become null, so a value such as "  " means no threshold. Non-blank
        // strings are kept unchanged.
        return AppUpdatePolicy(
            alertVersionThreshold = dto.alertVersionThreshold.takeIf { it.isNotBlank() },
            forceVersionThreshold = dto.forceVersionThreshold.takeIf { it.isNotBlank() },
            evaluationIntervalDays = dto.evaluationIntervalDays,
        )
    }
}
