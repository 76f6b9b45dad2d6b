/*
 * Creates and looks up share codes through the remote API. The creation and post methods check
 * that their ids are positive numbers, then hand off to createShare. createShare posts the id and
 * payload type with authentication required, checks the reply against the request, and normalizes
 * the code and link text. getShareCode looks up an existing code without requiring authentication
 * and maps the reply into a ShareCodeDetail, rejecting malformed data.
 */
package com.renvozo.belrovio.business.share.data

import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import share.CreationShareContent
import share.PostShareContent
import share.ShareCodeDetail

internal class ApiShareDataSource(
    private val client: RemoteApiClient
) : ShareDataTag {

    /**
     * Example: " 42 " is sent as "42", while "0" or "abc" throws IllegalArgumentException before
     * any request is made.
     */
    suspend fun createCreationShare(creationId: String): CreationShareContent {
        val normalizedId = creationId.parseServiceId("creationId")
        val type = SharePayloadType.CREATION
        val response = createShare(dataId = normalizedId, type = type)
        return CreationShareContent(
            creationId = normalizedId,
            shareCode = response.shareCode,
            shareLinkText = response.shareLinkText
        )
    }

    /**
     * Unlike the creation result, the post result keeps the payload type rather than the id.
     */
    suspend fun createPostShare(postId: String): PostShareContent {
        val normalizedId = postId.parseServiceId("Post.id")
        val type = SharePayloadType.PATTERN_POST
        val response = createShare(dataId = normalizedId, type = type)
        return PostShareContent(
            shareCode = response.shareCode,
            shareLinkText = response.shareLinkText,
            type = type
        )
    }

    /**
     * Callers can pass any payload type. The returned DTO holds the trimmed code, the link text
     * with the code appended when it is absent, and the type from the reply.
     */
    suspend fun createShare(dataId: String, type: SharePayloadType): CreateShareResponseDto {
        val credentials = client.resolveCredentials(requireAuth = true)
        val response = client.postForm(
            path = SHARE_CLIENT_CREATE_PATH,
            formValues = mapOf(
                "data_id" to dataId,
                "type" to type.remoteValue.toString()
            ),
            account = credentials,
            deserializer = CreateShareResponseDto.serializer()
        )
        // A reply whose type differs from the request, or whose code or link text is blank, throws
        // RemoteApiException.InvalidResponse.
        if (
            response.type != type.remoteValue ||
            response.shareCode.isBlank() ||
            response.shareLinkText.isBlank()
        ) {
            throw RemoteApiException.InvalidResponse()
        }
        return CreateShareResponseDto(
            shareCode = response.shareCode.trim(),
            shareLinkText = buildShareLinkText(response.shareLinkText, response.shareCode),
            type = response.type
        )
    }

    suspend fun getShareCode(
        shareCode: String
    ): ShareCodeDetail {
        val normalizedShareCode = shareCode.trim().takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("shareCode 不能为空")
        // Unlike creation, lookup resolves credentials with authentication not required.
        val credentials = client.resolveCredentials(requireAuth = false)
        val response = client.postForm(
            path = SHARE_CLIENT_GET_PATH,
            formValues = mapOf(
                "share_code" to normalizedShareCode
            ),
            account = credentials,
            deserializer = ShareCodeDetailDto.serializer()
        )
        val uid = response.uid.trim().takeIf { it.isNotEmpty() }
            ?: throw RemoteApiException.InvalidResponse()
        val responseShareCode = response.shareCode.trim().takeIf { it.isNotEmpty() }
            ?: throw RemoteApiException.InvalidResponse()
        // A remote type value with no matching entry counts as an invalid reply.
        val type = SharePayloadType.entries
            .firstOrNull { it.remoteValue == response.type }
            ?: throw RemoteApiException.InvalidResponse()
        // Only profile shares may come without a positive data id.
        if (type != SharePayloadType.USER_PROFILE && response.dataId <= 0L) {
            throw RemoteApiException.InvalidResponse()
        }
        // Optional text fields that are blank after trimming become null, and negative fan or
        // pattern counts become null. dataId passes through unchanged, so for profiles it may be
        // zero or negative.
        return ShareCodeDetail(
            uid = uid,
            shareCode = responseShareCode,
            dataId = response.dataId,
            type = type,
            title = response.title?.trim()?.takeIf { it.isNotEmpty() },
            nickname = response.nickname?.trim()?.takeIf { it.isNotEmpty() },
            avatarUrl = response.avatar?.trim()?.takeIf { it.isNotEmpty() },
            description = response.description?.trim()?.takeIf { it.isNotEmpty() },
            patternsUri = response.patternsUri?.trim()?.takeIf { it.isNotEmpty() },
            fansNum = response.fansNum?.takeIf { it >= 0L },
            totalPattern = response.totalPattern?.takeIf { it >= 0L }
        )
    }

    private companion object {
        const val SHARE_CLIENT_CREATE_PATH = "app/belrovio/create_share_code"
        const val SHARE_CLIENT_GET_PATH = "app/belrovio/get_share_code"
    }
}
