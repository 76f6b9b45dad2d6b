/*
 * Exposes creation features as suspend calls that, apart from session syncing, all run their work
 * inside captureAppResult after resolving the data source through requireDataSource. The
 * dataSource field must be assigned before any of these calls, or requireDataSource fails its
 * check. Most calls hand straight off to ApiCreationDataSource, while rename, delete and download
 * reporting post forms directly through its apiClient with authenticated credentials and a 30000
 * ms timeout. Two mutexes keep state in step: one guards the stored session value, and the other
 * lets only one AI decomposition run at a time.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.result.captureAppResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pattern.model.PatternDecompositionResult

object CreationRepository {
    /**
     * Guards reads and writes of lastSession; synchronizeSession takes it for every update.
     */
    internal val sessionMutex = Mutex()
    private val decomposeMutex = Mutex()
    /**
     * Holds the most recent session cookie, or null when the cookie is absent or blank.
     */
    internal var lastSession: String? = null
    /**
     * Must be assigned before any repository call; requireDataSource checks this on every use.
     */
    internal lateinit var dataSource: ApiCreationDataSource

    /**
     * Stores the cookie under sessionMutex, so concurrent callers write one at a time.
     */
    suspend fun synchronizeSession(sessionCookie: String?) {
        sessionMutex.withLock {
            // A blank cookie such as "  " is treated like null, so an empty value never counts as
            // a session.
            val normalizedSession = sessionCookie?.takeIf(String::isNotBlank)
            if (lastSession != normalizedSession) {
                lastSession = normalizedSession
            }
        }
    }

    /**
     * The page size is fixed at 20 here, unlike loadMyCreations, where the caller passes it.
     */
    suspend fun loadGenerationHistory(page: Int) = captureAppResult {
        requireDataSource().loadGenerationHistory(page, 20)
    }

    suspend fun loadMyCreations(
        page: Int,
        pageSize: Int,
    ) = captureAppResult {
        requireDataSource().loadMyCreations(
            page = page,
            pageSize = pageSize,
        )
    }

    suspend fun loadCreationDetail(
        creationId: String,
    ) = captureAppResult {
        requireDataSource().loadCreationDetail(creationId)
    }

    suspend fun loadGenerationDetail(
        generateId: String,
    ) = captureAppResult {
        requireDataSource().loadGenerationDetail(generateId)
    }

    suspend fun loadCreationPatternData(
        creationId: String,
    ) = captureAppResult {
        requireDataSource().loadCreationPatternData(creationId)
    }

    suspend fun loadGenerationPatternData(
        candidate: String,
    ) = captureAppResult {
        requireDataSource().loadGenerationPatternData(candidate)
    }

    suspend fun loadPurchasedPatterns(
        requestAccountId: String,
        page: Int,
    ) = captureAppResult {
        requireDataSource()
        loadPurchasedPatterns(
            page = page,
            pageSize = 20,
            accountId = requestAccountId,
        )
    }

    suspend fun loadPurchasedPatternPreview() = captureAppResult {
        requireDataSource()
        loadPurchasedPatternPreview(10)
    }

    suspend fun loadGenerationItemDetail(
        itemId: String,
    ) = captureAppResult {
        requireDataSource().loadGenerationItemDetail(itemId)
    }

    suspend fun loadBlankCanvasUrl() = captureAppResult {
        requireDataSource().loadBlankCanvasUrl()
    }

    suspend fun decomposeWithAi(
        image: LocalImageAsset,
    ) = captureAppResult {
        // One decomposition at a time, so the remaining-times update follows its own request.
        decomposeMutex.withLock {
            // The session is captured before the request and passed along with the returned count,
            // so the update is tied to the state as it was when the request started.
            val mutationSession = BusinessConfigRepository.captureMutationSession()
            val result = requireDataSource().decomposeWithAi(image)
            BusinessConfigRepository.updateAiDismantleRemainTimes(
                session = mutationSession,
                remainTimes = result.aiDismantleRemainTimes,
            )
            result
        }
    }

    suspend fun createFromDecomposition(
        result: PatternDecompositionResult,
        image: LocalImageAsset,
    ) = captureAppResult {
        requireDataSource().createFromDecomposition(result, image)
    }

    suspend fun createFromGenerationCandidate(
        itemId: String,
        patternsUri: String,
    ) = captureAppResult {
        requireDataSource().createFromGenerationCandidate(itemId, patternsUri)
    }

    /**
     * Retry path: no image is sent, and the existing generateId and retry flags identify the job.
     */
    suspend fun generateAsync(
        generateId: String,
        retryItemId: String?,
        retry: Boolean,
    ) = captureAppResult {
        requireDataSource().generateAsync(
            imageUri = null,
            generateId = generateId,
            retryItemId = retryItemId,
            retry = retry,
        )
    }

    /**
     * Fresh generation from a local image, with the other two arguments left null.
     */
    suspend fun generateAsync(
        image: LocalImageAsset,
    ) = captureAppResult {
        requireDataSource().generateAsync(image, null, null)
    }

    /**
     * Validation runs on the trimmed title, so "  Cat  " is sent as "Cat" (3 characters), and a
     * title of only spaces is rejected as empty.
     */
    suspend fun renameCreation(
        creationId: String,
        title: String,
    ) = captureAppResult<Unit> {
        val normalizedTitle = title.trim()
        require(creationId.isNotBlank()) { "作品 ID 不能为空" }
        require(normalizedTitle.isNotEmpty()) { "作品名称不能为空" }
        // The limit applies after trimming, so 101 visible characters fail even if padding was
        // removed first.
        require(normalizedTitle.length <= 100) { "作品名称不能超过 100 个字符" }
        val apiClient = requireDataSource().apiClient
        apiClient.postFormWithoutData(
            "app/belrovio/bead_pattern_creation_modify",
            mapOf(
                "creation_id" to ApiCreationDataSource.requireServerId(creationId, "creationId"),
                "title" to ApiCreationDataSource.requireNonBlankArg(normalizedTitle, "title"),
            ),
            apiClient.resolveCredentials(requireAuth = true),
            30000L,
        )
    }

    /**
     * Deletion uses the same modify endpoint as renaming, but sends status "2" in place of a
     * title.
     */
    suspend fun deleteCreation(
        creationId: String,
    ) = captureAppResult<Unit> {
        require(creationId.isNotBlank()) { "作品 ID 不能为空" }
        val apiClient = requireDataSource().apiClient
        apiClient.postFormWithoutData(
            "app/belrovio/bead_pattern_creation_modify",
            mapOf(
                "creation_id" to ApiCreationDataSource.requireServerId(creationId, "creationId"),
                "status" to "2",
            ),
            apiClient.resolveCredentials(requireAuth = true),
            30000L,
        )
    }

    suspend fun reportImageDownload(
        dataId: String,
        type: Int,
    ) = captureAppResult<Unit> {
        // Only types 1 and 2 are accepted; any other value fails before a request is made.
        require(type == 1 || type == 2) { "下载类型无效" }
        val apiClient = requireDataSource().apiClient
        apiClient.postFormWithoutData(
            "app/belrovio/image_download_incr",
            mapOf(
                "data_id" to ApiCreationDataSource.requireServerId(dataId, "dataId"),
                "type" to type.toString(),
            ),
            apiClient.resolveCredentials(requireAuth = true),
            30000L,
        )
    }

    internal fun requireDataSource(): ApiCreationDataSource {
        // check throws IllegalStateException while the lateinit field is still unassigned, and
        // this fails every call that goes through this method.
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        return dataSource
    }
}
