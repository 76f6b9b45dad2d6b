/*
 * Requests a share code for a user profile from the remote API and turns the reply into profile
 * share content. Credentials are resolved with authentication required before the profile id is
 * checked, so an authentication failure can surface before a blank-id error.
 */
package com.renvozo.belrovio.business.share.data

import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import share.ProfileShareContent

internal class ApiProfileShareDataSource(
    private val client: RemoteApiClient
) {
    suspend fun createProfileShare(profileId: String): ProfileShareContent {
        val credentials = client.resolveCredentials(requireAuth = true)
        val normalizedProfileId = profileId.trim().takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("profileId 不能为空")
        val type = SharePayloadType.USER_PROFILE
        val response = client.postForm(
            path = "app/belrovio/create_share_code",
            formValues = mapOf(
                "data_id" to normalizedProfileId,
                "type" to type.remoteValue.toString()
            ),
            account = credentials,
            deserializer = CreateProfileShareResponseDto.serializer()
        )
        // The reply is rejected unless it echoes the user-profile type and carries a non-blank
        // code and link text.
        if (
            response.type != type.remoteValue ||
            response.shareCode.isBlank() ||
            response.shareLinkText.isBlank()
        ) {
            throw RemoteApiException.InvalidResponse()
        }
        // The code is trimmed, and the link text gets a "#code#" tag when it does not already
        // contain the code.
        return ProfileShareContent(
            profileId = normalizedProfileId,
            shareCode = response.shareCode.trim(),
            shareText = buildShareLinkText(response.shareLinkText, response.shareCode)
        )
    }
}
