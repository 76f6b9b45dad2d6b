/*
 * Checks a pattern-publish request, uploads any local cover or authorization images, and posts the
 * result as a form to the publish endpoint. Validation runs first, so bad input fails before
 * credentials are resolved or any upload starts. Cover URIs and the declaration are encoded as
 * JSON strings inside the form. The response is checked against the request before it becomes a
 * PublishedPattern with status PUBLISHED.
 */
package com.renvozo.belrovio.business.publish.data

import publish.PublishCoverImage
import publish.PublishPatternRequest
import publish.PublishedPattern
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.model.PatternPublishStatus
import com.renvozo.belrovio.business.publish.model.PatternUnlockType
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import text.runeSize

internal class ApiPublishDataSource(
    val networkClient: RemoteApiClient,
    val mediaDataSource: AndroidImageUploader
) {

    suspend fun publish(request: PublishPatternRequest): PublishedPattern {
        // The id must parse as a positive Long, but the trimmed string, not the parsed number, is
        // what gets sent and later compared with the response.
        val creationId = request.creationId.trim().toLongOrNull()
        require(creationId != null && creationId > 0L) { "creationId 必须是有效的服务端数字 ID" }
        require(request.patternsUri.isNotBlank() || request.coverImages.isNotEmpty()) { "patternsUri 或 coverImages 不能为空" }
        // Only checks that each image has a reference; the upload itself happens later in
        // resolveCoverImageUris.
        require(
            request.coverImages.all { image ->
                image.uri?.isNotBlank() == true || image.asset?.platformReference?.isNotBlank() == true
            }
        ) {
            "封面图必须包含 URI 或本地图片引用"
        }
        require(request.title.trim().isNotEmpty()) { "标题不能为空" }
        require(request.title.trim().runeSize() <= 20) { "标题最多 20 字" }
        // The description is measured untrimmed but sent trimmed, so surrounding whitespace counts
        // toward the 500 limit.
        require(request.description.runeSize() <= 500) { "正文最多 500 字" }
        val declaration = request.declaration
        val creator = declaration.creator
        require(declaration.authorizationProofs.size <= 3) { "授权证明最多三张" }
        // Uses String.length, not runeSize as the title check does.
        require((creator ?: "").trim().length <= 100) { "创作者名称最多一百字" }
        when (request.unlockType) {
            PatternUnlockType.FREE -> {
                require(request.unlockCoin == 0)
                { "免费图纸的积分必须为 0" }
            }
            PatternUnlockType.COIN ->
                require(request.unlockCoin in 1..999) { "解锁积分必须在 1..999 范围内" }
        }
        when (declaration.type) {
            // NONE must carry no creator and no proofs, and DERIVATIVE or REPOST need a creator;
            // ORIGINAL accepts either.
            ContentDeclarationType.NONE -> require(creator.isNullOrBlank() && declaration.authorizationProofs.isEmpty()) { "无需声明时不能携带声明材料" }
            ContentDeclarationType.ORIGINAL -> Unit
            ContentDeclarationType.DERIVATIVE,
            ContentDeclarationType.REPOST -> require(!creator.isNullOrBlank()) { "二创或转载必须填写创作者名称" }
        }
        val credentials = networkClient.resolveCredentials(true)
        // Computed even when covers exist, but only sent when there are no cover images.
        val patternsUri = bindPrivateObjectPath(request.patternsUri.trim())
        val coverUris = resolveCoverImageUris(request.coverImages)
        // Only the first URI gets flag 1, so three covers encode as flags 1, 0, 0; an empty list
        // gives null, which switches the form to patterns_uri.
        val coverImages = coverUris.takeIf { it.isNotEmpty() }?.let { uris ->
            json.encodeToString(
                uris.mapIndexed { index, uri ->
                    CoverImageDto(
                        uri,
                        if (index == 0) 1 else 0
                    )
                }
            )
        }
        // Proofs upload one at a time, in order, after the covers.
        val authorizationProofs = declaration.authorizationProofs.map { image ->
            mediaDataSource.upload(image).uri
        }
        val declareInfo = when (declaration.type) {
            // NONE sends an empty declare_info string instead of JSON.
            ContentDeclarationType.NONE -> ""
            else -> json.encodeToString(
                DeclareInfoDto(
                    authorizationProofs,
                    (declaration.creator ?: "").trim()
                )
            )
        }
        val unlockType = when (request.unlockType) {
            PatternUnlockType.FREE -> 1
            PatternUnlockType.COIN -> 2
        }
        val unlockCoin = if (request.unlockType == PatternUnlockType.FREE) 0 else request.unlockCoin
        val copyrightType = when (declaration.type) {
            ContentDeclarationType.NONE -> 1
            ContentDeclarationType.ORIGINAL -> 2
            ContentDeclarationType.DERIVATIVE -> 3
            ContentDeclarationType.REPOST -> 4
        }
        val params = buildMap {
            put("creation_id", request.creationId.trim())
            put("title", request.title.trim())
            put("description", request.description.trim())
            put("unlock_type", unlockType.toString())
            put("unlock_coin", unlockCoin.toString())
            put("copyright_type", copyrightType.toString())
            put("declare_info", declareInfo)
            // The form carries either cover_image or patterns_uri, never both.
            if (coverImages != null) put("cover_image", coverImages) else put("patterns_uri", patternsUri)
        }
        val dto = networkClient.postForm(
            path = "app/belrovio/bead_pattern_publish",
            formValues = params,
            account = credentials,
            deserializer = PublishPatternResponseDto.serializer()
        )
        // A response creationId of zero or less falls back to the request id. For a request id of
        // " 42 ", a response id of 42 or 0 both yield "42", and any other positive id fails the
        // check below.
        val patternId = dto.creationId.takeIf { value -> value > 0L }?.toString() ?: request.creationId.trim()
        val responsePatternId = dto.patternId
        // A blank URI in the response falls back to the normalized request path.
        val resolvedPatternsUri = dto.patternsUri.ifBlank { patternsUri }
        val title = dto.title.ifBlank { request.title.trim() }
        if (
            responsePatternId <= 0L ||
            patternId != request.creationId.trim() ||
            title.isBlank()
        ) throw RemoteApiException.InvalidResponse()
        // Only publishedStatus 2 with a non-blank publishedAt is accepted as a completed publish.
        if (dto.publishedStatus != 2 || dto.publishedAt.isBlank()) throw RemoteApiException.InvalidResponse()
        return PublishedPattern(
            responsePatternId.toString(),
            patternId,
            resolvedPatternsUri,
            title,
            PatternPublishStatus.PUBLISHED,
            dto.publishedAt
        )
    }

    @OptIn(ExperimentalSerializationApi::class)
    val json: Json = Json {
        // With ClassDiscriminatorMode.NONE, the DTO JSON carries no type discriminator field.
        classDiscriminatorMode = ClassDiscriminatorMode.NONE
    }

    // Keeps the path from "belrovio-private/" on and drops any query or fragment.
    private fun bindPrivateObjectPath(path: String): String {
        val privatePathIndex = path.indexOf("belrovio-private/")
        val objectPath = if (privatePathIndex >= 0) path.substring(privatePathIndex) else path
        return objectPath.substringBefore('?').substringBefore('#')
    }

    /**
     * A trimmed, non-empty uri is used as is; otherwise the asset is uploaded, and a missing asset
     * yields an empty string that fails the require below. Output order matches input order, which
     * decides which cover is flagged first.
     */
    private suspend fun resolveCoverImageUris(images: List<PublishCoverImage>): List<String> = buildList {
        images.forEach { image ->
            val uri = image.uri?.trim()?.takeIf { value -> value.isNotEmpty() } ?: image.asset?.let { asset ->
                mediaDataSource.upload(asset).uri.trim()
            }.orEmpty()
            require(uri.isNotBlank()) { "封面图 URI 不能为空" }
            add(uri)
        }
    }
}
