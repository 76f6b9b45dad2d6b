package com.renvozo.belrovio.business.creation.data

import com.renvozo.belrovio.business.dalrito.model.BeadBrandType
import com.renvozo.belrovio.business.creation.model.CreationContentRejectedException
import com.renvozo.belrovio.business.decompose.PaletteColors
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelUtils
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import com.renvozo.belrovio.foundation.network.RemoteAccountSnapshot
import app.candidate.AiDecomposition
import app.candidate.AsyncGenerationItem
import app.candidate.AsyncGenerationStartResult
import app.candidate.CreatedCreation
import app.candidate.CreationDetail
import app.candidate.CreationPage
import app.candidate.CreationSummary
import app.candidate.DecompositionAiCreateMetadata
import app.candidate.GenerationCandidate
import app.candidate.GenerationHistoryPage
import app.candidate.GenerationItemDetail
import app.candidate.GenerationPatternData
import app.candidate.GenerationResult
import app.candidate.PurchasedPatternPage
import app.candidate.PurchasedPatternSummary
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import logging.BelrovioLogger
import java.util.Locale

/**
 * Holds no mutable state of its own. Every public operation resolves credentials per call,
 * directly or through a delegate, except generateFromUri, which receives them as an argument.
 */
internal class ApiCreationDataSource(
    val apiClient: RemoteApiClient,
    private val mediaUploader: AndroidImageUploader,
) : CreationDataSource {
    /**
     * 上传原图并提交人工拆解结果。
     */
    override suspend fun createFromDecomposition(
        result: PatternDecompositionResult,
        originalImage: LocalImageAsset,
    ): CreatedCreation {
        // Fails with IllegalArgumentException before any credential lookup, upload or request is
        // made.
        require(originalImage.platformReference.isNotBlank()) { "本地图片引用不能为空" }
        // Credentials are resolved before the upload, so an authentication failure stops the flow
        // before any bytes are sent.
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val uploaded = mediaUploader.upload(originalImage)
        val result1 = uploaded.uri
        val json = Json { encodeDefaults = true }
        val width = result.columns
        val height = result.rows
        // The dimension check must come before the grid is allocated, because List and MutableList
        // reject negative sizes with their own exception.
        if (width <= 0 || height <= 0) throw IllegalArgumentException("图纸行列数必须大于 0")
        // 外层按行、内层按列，单元格写入其颜色 key
        val grid = List(height) { MutableList(width) { "" } }
        // Keyed by the uppercase hex color in order of first appearance. Two cells whose colors
        // differ only in letter case count under one entry, for example 2.
        val colorCounts = linkedMapOf<String, Int>()
        // Records every cell coordinate, including ERASE cells, so an erased cell and a painted
        // cell at the same position still count as a duplicate.
        val occupied = linkedSetOf<Pair<Int, Int>>()
        // Counts only non-erased cells and is sent as the total bead count; it always equals the
        // sum of colorCounts values.
        var validCount = 0
        result.cells.forEach { cell ->
            val x = cell.column
            val y = cell.row
            if (x !in 0 until width || y !in 0 until height) throw IllegalArgumentException("图纸单元格坐标越界")
            // Set.add returns false for a coordinate already seen, which turns the duplicate check
            // into a single step.
            if (!occupied.add(x to y)) throw IllegalArgumentException("图纸单元格坐标重复")
            val color = cell.key
            // ERASE cells leave their grid slot as the empty string, are not counted, and their
            // color is never validated.
            if (color == "ERASE") return@forEach
            val normalizedColor = cell.color.uppercase(Locale.ROOT)
            if (HEX_COLOR_REGEX.matches(normalizedColor).not()) throw IllegalArgumentException("图纸单元格颜色格式无效")
            // The grid stores the cell key, while colorCounts is keyed by the normalized hex
            // color, so the two describe the same cells in different terms.
            grid[y][x] = color
            colorCounts[normalizedColor] = (colorCounts[normalizedColor] ?: 0) + 1
            validCount++
        }
        val raw = GenerateTodotRawDto(
            GenerateTodotExtraDto(null),
            GenerateTodotParameterDto(
                GenerateTodotResultDto(
                    colorCounts,
                    GenerateTodotGridDimensionsDto(height, width),
                    grid,
                    validCount.toLong(),
                ),
            ),
        )
        val data = apiClient.postForm(
            path = "app/belrovio/bead_pattern_creation_create",
            formValues = mapOf(
                "type" to "2",
                "patterns_uri" to result1,
                "todot_raw" to json.encodeToString(GenerateTodotRawDto.serializer(), raw),
            ),
            account = credentials,
            deserializer = DecompositionCreationDto.serializer(),
        )
        val id = data.creationId
        // A missing or non-positive creationId is logged as an error and rejected rather than
        // returned as a usable ID.
        if (id <= 0L) {
            BelrovioLogger.logError("RemoteCreation", "手动拆解创建结果缺少合法 creationId")
            throw RemoteApiException.InvalidResponse()
        }
        // The work URL must be a parseable https URL or the call throws. The bead URL is only
        // trimmed and may be blank.
        return CreatedCreation(
            creationId = id.toString(),
            workUrl = requireWorkUrl(data.beadPatternWorkUrl, "手动拆解作品"),
            beadUrl = data.beadPatternBeadUrl.trim(),
        )
    }

    override suspend fun createFromGenerationCandidate(
        itemId: String,
        patternsUri: String,
    ): CreatedCreation {
        // Both arguments are validated before credentials are resolved, so bad input fails without
        // any network work.
        val safeItemId = requireServerId(itemId, "itemId")
        val safeImageUri = requireNonBlankArg(patternsUri, "patternsUri")
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm(
            path = "app/belrovio/bead_pattern_creation_create",
            formValues = mapOf("item_id" to safeItemId, "patterns_uri" to safeImageUri, "type" to "1"),
            account = credentials,
            deserializer = DecompositionCreationDto.serializer(),
        )
        val id = data.creationId
        if (id <= 0L) {
            BelrovioLogger.logError("RemoteCreation", "生成候选创建结果缺少合法 creationId")
            throw RemoteApiException.InvalidResponse()
        }
        // Here the work URL is only trimmed, with no https check, so a blank value passes through.
        return CreatedCreation(
            creationId = id.toString(),
            workUrl = data.beadPatternWorkUrl.trim(),
            beadUrl = data.beadPatternBeadUrl.trim(),
        )
    }

    /**
     * 上传导入原图并请求 AI 拆解创建作品。
     */
    override suspend fun decomposeWithAi(originalImage: LocalImageAsset): AiDecomposition {
        require(originalImage.platformReference.isNotBlank()) { "本地图片引用不能为空" }
        // Credentials are not resolved here. The String overload resolves them after the upload
        // finishes.
        val uploaded = mediaUploader.upload(originalImage)
        return decomposeWithAi(uploaded.uri)
    }

    /**
     * Entry point for an image that is already uploaded. The URI is trimmed and must be non-blank.
     */
    suspend fun decomposeWithAi(imageUri: String): AiDecomposition {
        val safeImageUri = imageUri.trim()
        require(safeImageUri.isNotBlank()) { "图片地址不能为空" }
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        // Both timeouts are 130 seconds, longer than the 30 seconds used by
        // submitDecompositionAiCreation.
        val data = apiClient.postForm(
            path = "app/belrovio/bead_pattern_dismantle",
            formValues = mapOf("image_uri" to safeImageUri),
            account = credentials,
            deserializer = AiDecompositionDto.serializer(),
            requestTimeoutMillis = 130_000L,
            socketTimeoutMillis = 130_000L,
        )
        if (data.creationId <= 0L) throw RemoteApiException.InvalidResponse()
        val todotResult = data.todotRaw?.parameter?.result ?: throw RemoteApiException.InvalidResponse()
        val dimensions = todotResult.gridDimensions ?: throw RemoteApiException.InvalidResponse()
        val rows = dimensions.rows
        val columns = dimensions.columns
        // Both dimensions must lie in 1..256, and the grid must match them exactly. For example,
        // rows 2 and columns 3 need exactly 2 inner lists of 3 entries each.
        if (columns !in 1..256 || rows !in 1..256 || todotResult.mappedPixelData.size != rows ||
            todotResult.mappedPixelData.any { it.size != columns }
        ) {
            throw RemoteApiException.InvalidResponse()
        }
        return parseCandidate(data, todotResult, rows, columns)
    }

    private fun parseCandidate(
        dto: AiDecompositionDto,
        todotResult: GenerateTodotResultDto,
        rows: Int,
        columns: Int,
    ): AiDecomposition {
        // Palette keys are indexed trimmed and uppercased. associateBy keeps the last entry when
        // two palette colors normalize to the same key.
        val paletteByKey = PaletteColors.secondaryLazy.value.associateBy { it.key.trim().uppercase(Locale.ROOT) }
        val cells = buildList {
            todotResult.mappedPixelData.forEachIndexed { rowIndex, row ->
                row.forEachIndexed { columnIndex, value ->
                    val key = value.trim().uppercase(Locale.ROOT)
                    // Blank slots and ERASE (after normalization, so "erase" also matches) produce
                    // no cell.
                    if (key.isEmpty() || key == "ERASE") return@forEachIndexed
                    // A single key missing from the palette rejects the whole decomposition.
                    val color = paletteByKey[key] ?: throw RemoteApiException.InvalidResponse()
                    // The cell takes the palette's own key and hex, not the raw server string, so
                    // " a1 " is stored as the palette key that matched "A1".
                    add(PatternCell(columnIndex, rowIndex, color.key, color.hex))
                }
            }
        }
        // Worked example: rows [["A1","ERASE"],["","b2"]] give 2 cells, so totalBeadCount must be
        // exactly 2. An all-erased grid is rejected as empty.
        if (cells.isEmpty() || cells.size.toLong() != todotResult.totalBeadCount) throw RemoteApiException.InvalidResponse()
        val result = PatternDecompositionResult(columns = columns, rows = rows, cells = cells)
        val creation = CreatedCreation(
            creationId = dto.creationId.toString(),
            workUrl = requireWorkUrl(dto.beadPatternWorkUrl, "AI 拆解作品"),
            beadUrl = dto.beadPatternBeadUrl.trim(),
        )
        // The remaining AI decomposition count is passed through unchecked.
        return AiDecomposition(result, creation, dto.aiDismantleRemainTimes)
    }

    /**
     * 上传源图片，再请求服务端生成。
     */
    override suspend fun generate(image: LocalImageAsset): GenerationResult {
        require(image.platformReference.isNotBlank()) { "本地图片引用不能为空" }
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val uploaded = mediaUploader.upload(image)
        // generateId is null and the allowance flag is true, so the content check runs before
        // generation.
        return generateFromUri(uploaded.uri, credentials, null, true)
    }

    override suspend fun generateAsync(
        image: LocalImageAsset,
        generateId: String?,
        retryItemId: String?,
    ): AsyncGenerationStartResult {
        require(image.platformReference.isNotBlank()) { "本地图片引用不能为空" }
        // No credentials are resolved here; the delegate resolves them. Retry is passed as true,
        // which only takes effect when a generateId is present.
        val uploaded = mediaUploader.upload(image)
        return generateAsync(requireNonBlankArg(uploaded.uri, "imageUri"), generateId, retryItemId, true)
    }

    suspend fun generateAsync(
        imageUri: String?,
        generateId: String?,
        retryItemId: String?,
        retry: Boolean,
    ): AsyncGenerationStartResult {
        // Only non-blank trimmed values become fields. Passing imageUri "x" with generateId "12"
        // and retry true sends image_uri, generate_id and retry=1.
        val formFields = buildMap {
            imageUri?.trim()?.takeIf { it.isNotEmpty() }?.let { put("image_uri", it) }
            generateId?.trim()?.takeIf { it.isNotEmpty() }?.let {
                put("generate_id", requireServerId(it, "generateId"))
                // The retry flag is sent only alongside generate_id and is ignored when no
                // generateId is given.
                if (retry) put("retry", "1")
            }
            retryItemId?.trim()?.takeIf { it.isNotEmpty() }?.let { put("item_id", requireServerId(it, "retryItemId")) }
        }
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm(
            path = "app/belrovio/bead_generate_async",
            formValues = formFields,
            account = credentials,
            deserializer = AsyncGenerationDto.serializer(),
        )
        // A non-positive generateId maps to the empty string rather than failing.
        val creationId = data.generateId.takeIf { it > 0L }?.toString().orEmpty()
        // list entries come before item, so distinctBy keeps the list copy when both share an
        // itemId. Several entries with itemId 0 collapse into one, whose ID becomes the empty
        // string.
        val items = (data.list + listOfNotNull(data.item)).distinctBy { it.itemId }.map {
            AsyncGenerationItem(it.itemId.takeIf { id -> id > 0L }?.toString().orEmpty(), it.algorithmType, it.msgId, it.logId, it.uid.toString())
        }
        return AsyncGenerationStartResult(creationId, data.msgIds, data.remainMakeTimes, ArrayList(items))
    }

    suspend fun generateFromUri(
        imageUri: String,
        credentials: RemoteAccountSnapshot,
        generateId: String?,
        requireGenerationAllowance: Boolean,
    ): GenerationResult {
        val safeImageUri = requireNonBlankArg(imageUri, "originalImageUri")
        // When the flag is true, the check endpoint must report pass before bead_generate is
        // called. A failed check throws CreationContentRejectedException and no generation request
        // is sent.
        if (requireGenerationAllowance) {
            val content = apiClient.postForm(
                path = "app/belrovio/check",
                formValues = mapOf("type" to "image", "image_uri" to safeImageUri),
                account = credentials,
                deserializer = ContentCheckDto.serializer(),
            )
            if (!content.pass) throw CreationContentRejectedException()
        }
        val fields = buildMap {
            put("image_uri", safeImageUri)
            // generateId is forwarded as given, without trimming or server-ID validation.
            if (generateId != null) put("generate_id", generateId)
        }
        val data = apiClient.postForm("app/belrovio/bead_generate", fields, credentials, GenerationDto.serializer())
        return data.toGenerationResult()
    }

    override suspend fun loadBlankCanvasUrl(): String {
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        // Sends an empty form; only the work URL is read from the reply, and it must be https.
        val data = apiClient.postForm("app/belrovio/bead_pattern_work_info", emptyMap(), credentials, CreationWorkInfoDto.serializer())
        return requireWorkUrl(data.beadPatternWorkUrl, "空白画布")
    }

    override suspend fun loadCreationDetail(creationId: String): CreationDetail {
        val fields = mapOf("creation_id" to requireServerId(creationId, "creationId"))
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm("app/belrovio/bead_pattern_creation_detail", fields, credentials, CreationDetailDto.serializer())
        val id = data.creationId
        val itemId = data.itemId
        // The creation ID must be positive, but itemId may be 0.
        if (id <= 0L || itemId < 0L) throw RemoteApiException.InvalidResponse()
        // An absent or unparseable brand falls back to MARD.
        val brand = data.brandType.toBeadBrand() ?: BeadBrandType.MARD
        return CreationDetail(
            creationId = id.toString(), itemId = itemId.toString(), name = data.title.trim(),
            patternsUri = requireNonBlankResponse(data.patternsUri), patternsUrl = requireNonBlankResponse(data.patternsUrl),
            workUrl = requireWorkUrl(data.beadPatternWorkUrl, "作品详情 creationId=$id"), beadUrl = data.beadPatternBeadUrl.trim(),
            updatedAt = data.updatedAt.takeIf { it.isNotBlank() }, patternData = toPatternData(data.todotRaw, 0, brand, ""),
            brandType = brand,
        )
    }

    override suspend fun loadCreationPatternData(creationId: String): GenerationPatternData {
        // Shares bead_todot_raw with loadGenerationPatternData. Type "2" selects creation data,
        // and type "1" there selects generation item data.
        val fields = mapOf("data_id" to requireServerId(creationId, "creationId"), "type" to "2")
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        return apiClient.postForm("app/belrovio/bead_todot_raw", fields, credentials, GenerationPatternDataDto.serializer()).toPatternDataFromRaw()
    }

    override suspend fun loadGenerationDetail(generateId: String): GenerationResult {
        val fields = mapOf("generate_id" to requireServerId(generateId, "generateId"))
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm("app/belrovio/bead_generate_detail", fields, credentials, GenerationDto.serializer())
        return data.toGenerationResult()
    }

    override suspend fun loadGenerationHistory(page: Int, pageSize: Int): GenerationHistoryPage {
        checkPageParams(page, pageSize)
        val fields = mapOf("page" to page.toString(), "limit" to pageSize.toString())
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm("app/belrovio/my_generate_feed", fields, credentials, GenerationHistoryDto.serializer())
        // The server must echo the exact page and limit that were requested, otherwise the page is
        // rejected.
        if (data.page != page || data.limit != pageSize) throw RemoteApiException.InvalidResponse()
        // The next page is page + 1 whenever this page had items. Page 3 with items yields 4; an
        // empty page yields null and ends paging.
        return GenerationHistoryPage(ArrayList(data.list.map { it.toGenerationResult() }), (page + 1).takeIf { data.list.isNotEmpty() })
    }

    override suspend fun loadGenerationItemDetail(itemId: String): GenerationItemDetail {
        val safeItemId = requireServerId(itemId, "itemId")
        val fields = mapOf("item_id" to safeItemId)
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm("app/belrovio/bead_generate_item_detail", fields, credentials, GenerationItemDetailDto.serializer())
        // A non-positive returned itemId counts as absent, and the requested ID is used instead.
        val returnedItemId = data.itemId.takeIf { it > 0L }?.toString()
        // The comparison is textual on the trimmed request. A request for "007" answered with
        // itemId 7 compares "7" with "007" and is rejected.
        if (returnedItemId != null && returnedItemId != safeItemId) {
            BelrovioLogger.logWarn("RemoteCreation", "单个生成详情 itemId 与请求不一致")
            throw RemoteApiException.InvalidResponse()
        }
        // The status may arrive as a JSON number or a numeric string. Anything else, including an
        // object or null, is invalid.
        val status = (data.status as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: throw RemoteApiException.InvalidResponse()
        if (status !in 1..3) {
            BelrovioLogger.logWarn("RemoteCreation", "单个生成详情返回未知状态 status=$status")
            throw RemoteApiException.InvalidResponse()
        }
        // The candidate DTO receives the same raw status, so toGenerationCandidate re-derives 2
        // and enforces the ready-state URL rules.
        val candidate = if (status == 2) {
            GenerateCandidateDto(
                itemId = returnedItemId?.toLongOrNull() ?: safeItemId.toLong(),
                creationId = data.creationId,
                algorithmType = data.algorithmType,
                status = data.status,
                patternsUri = data.patternsUri,
                thumbnailPatternsUri = data.thumbnailPatternsUri,
                patternsUrl = data.patternsUrl,
                thumbnailPatternsUrl = data.thumbnailPatternsUrl,
                beadPatternWorkUrl = data.beadPatternWorkUrl,
                beadPatternBeadUrl = data.beadPatternBeadUrl,
                updatedAt = data.updatedAt,
            ).toGenerationCandidate()
        } else {
            null
        }
        return GenerationItemDetail(
            returnedItemId ?: safeItemId,
            data.generateId.takeIf { it > 0L }?.toString().orEmpty(),
            status,
            data.msgId.trim(),
            candidate,
        )
    }

    override suspend fun loadGenerationPatternData(itemId: String): GenerationPatternData {
        val fields = mapOf("data_id" to requireServerId(itemId, "itemId"), "type" to "1")
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        return apiClient.postForm("app/belrovio/bead_todot_raw", fields, credentials, GenerationPatternDataDto.serializer()).toPatternDataFromRaw()
    }

    override suspend fun loadMyCreations(page: Int, pageSize: Int): CreationPage {
        val data = loadPatternPage(path = "app/belrovio/my_creation_feed", page = page, pageSize = pageSize)
        // Invalid entries are dropped, but paging follows the raw list, so a page whose entries
        // were all dropped still offers a next page.
        return CreationPage(ArrayList(data.list.mapNotNull { it.toCreationSummary() }), (page + 1).takeIf { data.list.isNotEmpty() })
    }

    suspend fun loadPatternPage(path: String, page: Int, pageSize: Int): MyPatternPageDto {
        checkPageParams(page, pageSize)
        val fields = mapOf("page" to page.toString(), "limit" to pageSize.toString())
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        // The page must match exactly, while the limit may be smaller than requested. With
        // pageSize 20, a limit of 10 passes and 30 fails.
        return apiClient.postForm(path, fields, credentials, MyPatternPageDto.serializer()).takeIf { it.page == page && it.limit in 1..pageSize } ?: throw RemoteApiException.InvalidResponse()
    }

    override suspend fun loadPurchasedPatterns(page: Int, pageSize: Int): PurchasedPatternPage {
        val data = loadPatternPage(path = "app/belrovio/my_unlocked_pattern_feed", page = page, pageSize = pageSize)
        return PurchasedPatternPage(ArrayList(data.list.mapNotNull { it.toPurchasedSummary() }), (page + 1).takeIf { data.list.isNotEmpty() })
    }

    /**
     * The caller's form fields are sent unvalidated, and the result never offers a next page.
     */
    override suspend fun postGenerateQuery(formFields: Map<String, String>): GenerationHistoryPage {
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val data = apiClient.postForm("app/belrovio/my_generate_query", formFields, credentials, GenerationQueryDto.serializer())
        return GenerationHistoryPage(ArrayList(data.list.map { it.toGenerationResult() }), null)
    }

    override suspend fun submitDecompositionAiCreation(
        image: LocalImageAsset,
        metadata: DecompositionAiCreateMetadata,
    ) {
        require(image.platformReference.isNotBlank()) { "本地图片引用不能为空" }
        // Checked before credentials or upload, so a zero size never reaches the server. ext is
        // sent without validation.
        require(metadata.originalImageSize > 0) { "上传原图尺寸必须大于 0" }
        val ext = metadata.ext
        // This first snapshot is used only for comparison after the upload.
        val credentials = apiClient.resolveCredentials(requireAuth = true)
        val uploaded = mediaUploader.upload(image)
        val imageUri = uploaded.uri.trim()
        if (imageUri.isEmpty()) throw RemoteApiException.InvalidResponse()
        // 上传期间登录态发生变化时不再提交
        val currentCredentials = apiClient.resolveCredentials(requireAuth = true)
        // Snapshots are compared with equals, and any difference fails with Unauthorized instead
        // of submitting under another account.
        if (currentCredentials != credentials) throw RemoteApiException.Unauthorized()
        // Posts with a 30-second request timeout and reads no response data, so completing without
        // an exception is the only success signal.
        return apiClient.postFormWithoutData(
            path = "app/belrovio/bead_pattern_creation_ai_create",
            formValues = mapOf("patterns_uri" to imageUri, "ext" to ext),
            account = currentCredentials,
            requestTimeoutMillis = 30_000L,
        )
    }

    companion object {
        /**
         * page starts at 1, and pageSize is capped at 50.
         */
        private fun checkPageParams(page: Int, pageSize: Int) {
            require(page > 0) { "page 必须大于 0" }
            require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
        }

        /**
         * Returns the trimmed text, not a normalized number. " 42 " gives "42" and "007" stays
         * "007". "0", "-5", "abc" and values beyond Long range all fail.
         */
        fun requireServerId(value: String, fieldName: String): String {
            val trimmed = value.trim()
            require(trimmed.toLongOrNull()?.let { it > 0L } == true) { "$fieldName 必须是有效的服务端数字 ID" }
            return trimmed
        }

        /**
         * For values from the server: a blank value throws InvalidResponse, whereas
         * requireNonBlankArg throws IllegalArgumentException for caller input.
         */
        private fun requireNonBlankResponse(value: String): String {
            val trimmed = value.trim()
            if (trimmed.isEmpty()) throw RemoteApiException.InvalidResponse()
            return trimmed
        }

        fun requireNonBlankArg(value: String, fieldName: String): String {
            val trimmed = value.trim()
            require(trimmed.isNotEmpty()) { "$fieldName 不能为空" }
            return trimmed
        }

        /**
         * A strict check that logs an error and throws. validDetailUrl applies the same test but
         * logs a warning and returns null.
         */
        private fun requireWorkUrl(value: String, fieldName: String): String {
            val trimmed = value.trim()
            if (isValidHttpsUrl(trimmed)) return trimmed
            BelrovioLogger.logError("RemoteCreation", "$fieldName workUrl 缺失或格式无效")
            throw RemoteApiException.InvalidResponse()
        }

        private fun validDetailUrl(value: String, fieldName: String): String? {
            val trimmed = value.trim()
            if (isValidHttpsUrl(trimmed)) return trimmed
            BelrovioLogger.logWarn("RemoteCreation", "$fieldName detailUrl 缺失或格式无效，已丢弃")
            return null
        }

        private fun isValidHttpsUrl(value: String): Boolean {
            return runCatching {
                val url = Url(value)
                url.protocol == URLProtocol.HTTPS && url.host.isNotBlank()
            }.getOrDefault(false)
        }

        /**
         * Non-primitive JSON such as an object, and JSON null, reach parseBeadBrand as null.
         */
        private fun JsonElement?.toBeadBrand(): BeadBrandType? =
            DebugPanelUtils.parseBeadBrand((this as? JsonPrimitive)?.contentOrNull)

        private fun GenerateCandidateDto.toGenerationCandidate(): GenerationCandidate {
            // Both the item id and the algorithm type must be positive whatever the status.
            if (itemId <= 0L || algorithmType <= 0) throw RemoteApiException.InvalidResponse()
            // Used only to infer the status when none is sent. All three values must be non-blank.
            val hasAllUrls = patternsUri.isNotBlank() && patternsUrl.isNotBlank() && beadPatternWorkUrl.isNotBlank()
            // 未返回状态时按地址是否齐全推断
            val candidateStatus = (status as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: if (hasAllUrls) 2 else 1
            if (candidateStatus !in 1..3) {
                BelrovioLogger.logWarn("RemoteCreation", "生成详情候选返回未知状态 status=$candidateStatus")
                throw RemoteApiException.InvalidResponse()
            }
            // Only status 2 requires a non-blank pattern URI and URL plus an https work URL.
            // Statuses 1 and 3 keep whatever trimmed, possibly blank, values arrived.
            val ready = candidateStatus == 2
            // For the ready state, blank pattern values throw. Otherwise they are trimmed and may
            // be empty.
            val imageUriValue = if (ready) requireNonBlankResponse(patternsUri) else patternsUri.trim()
            val beadUriValue = if (ready) requireNonBlankResponse(patternsUrl) else patternsUrl.trim()
            // A non-positive creationId becomes "". Each blank thumbnail falls back to its
            // full-size value, and a blank updatedAt becomes null.
            return GenerationCandidate(
                itemId.toString(),
                if (creationId > 0L) creationId.toString() else "",
                algorithmType,
                candidateStatus,
                imageUriValue,
                thumbnailPatternsUri.ifBlank { imageUriValue },
                beadUriValue,
                thumbnailPatternsUrl.ifBlank { beadUriValue },
                updatedAt?.takeIf { it.isNotBlank() },
                if (ready) requireWorkUrl(beadPatternWorkUrl, "生成候选 itemId=$itemId") else beadPatternWorkUrl.trim(),
                beadPatternBeadUrl.trim(),
            )
        }

        private fun GenerationDto.toGenerationResult(): GenerationResult {
            // A non-positive generateId rejects the whole result before any candidate is mapped.
            if (generateId <= 0L) throw RemoteApiException.InvalidResponse()
            // The status is kept as raw text, so the number 1 and the string "1" both become "1",
            // and an empty string becomes null.
            val statusValue = (status as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotEmpty() }
            // items is used only when list is empty. Each candidate is fully validated, so one bad
            // candidate rejects the whole result.
            val candidateList = list.ifEmpty { items }.map { it.toGenerationCandidate() }
            // 状态 1、3 时允许没有候选且原图地址可为空
            val candidatesOptional = statusValue == "1" || statusValue == "3"
            if (!candidatesOptional && candidateList.isEmpty()) throw RemoteApiException.InvalidResponse()
            // The second GenerationResult field is filled from the text of remainMakeTimes, and
            // null when that is absent, empty or not a primitive.
            val taskIdValue = (remainMakeTimes as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotEmpty() }
            return GenerationResult(
                generateId.toString(),
                taskIdValue,
                statusValue,
                if (!candidatesOptional) requireNonBlankResponse(originalImageUri) else originalImageUri.trim(),
                if (!candidatesOptional) requireNonBlankResponse(originalImageUrl) else originalImageUrl.trim(),
                candidateList,
                source?.takeIf { it.isNotBlank() },
                createdAt?.takeIf { it.isNotBlank() },
                updatedAt?.takeIf { it.isNotBlank() },
            )
        }

        private fun toPatternData(
            raw: GenerateTodotRawDto?,
            remainingDownloadCount: Int,
            brandType: BeadBrandType,
            title: String,
        ): GenerationPatternData {
            // Both the nested result and its grid dimensions are required.
            val result = raw?.parameter?.result ?: throw RemoteApiException.InvalidResponse()
            val dimensions = result.gridDimensions ?: throw RemoteApiException.InvalidResponse()
            val rows = dimensions.rows
            val columns = dimensions.columns
            // The grid must match positive dimensions exactly, and every count must be
            // non-negative. The total bead count is not compared with the grid contents.
            if (rows <= 0 || columns <= 0 || result.mappedPixelData.size != rows || result.mappedPixelData.any { it.size != columns } ||
                result.totalBeadCount < 0L || result.colorCounts.values.any { it < 0 } || remainingDownloadCount < 0
            ) {
                throw RemoteApiException.InvalidResponse()
            }
            // Blank color keys are filtered only after the negative-count check, so a blank key
            // with a negative count still rejects the data.
            return GenerationPatternData(
                rows,
                columns,
                result.mappedPixelData,
                LinkedHashMap(result.colorCounts.filterKeys { it.isNotBlank() }),
                result.totalBeadCount,
                remainingDownloadCount,
                brandType,
                title.trim(),
            )
        }

        private fun GenerationPatternDataDto.toPatternDataFromRaw(): GenerationPatternData {
            val raw = todotRaw ?: parameter?.let { GenerateTodotRawDto(parameter = it) }
            return toPatternData(raw, remainingDownloadCount, brandType.toBeadBrand() ?: BeadBrandType.MARD, title)
        }

        private fun MyPatternDto.toCreationSummary(): CreationSummary? {
            // Items with a non-positive ID or a negative statistic are dropped with a warning
            // instead of failing the page.
            if (creationId <= 0L || likeCount < 0L || collectionCount < 0L || unlockCount < 0L) {
                BelrovioLogger.logWarn("RemoteCreation", "我的创作包含非法 ID 或负数统计，已丢弃")
                return null
            }
            val coverUriValue = patternsUri.trim()
            val previewUriValue = patternsUrl.trim()
            // A blank updatedAt falls back to createdAt, and if both are blank the timestamp
            // becomes null.
            val timestamp = updatedAt.ifBlank { createdAt }
            // requireWorkUrl throws here, so one item with a bad work URL fails the whole page
            // rather than only dropping that item.
            return CreationSummary(
                creationId.toString(),
                itemId.takeIf { it > 0L }?.toString().orEmpty(),
                title.trim(),
                description,
                coverUriValue,
                thumbnailPatternsUri.ifBlank { coverUriValue },
                previewUriValue,
                thumbnailPatternsUrl.ifBlank { previewUriValue },
                beadPatternDetailUrl.trim(),
                publishedStatus == 2,
                timestamp.takeIf { it.isNotBlank() },
                requireWorkUrl(beadPatternWorkUrl, "我的创作 creationId=$creationId"),
                beadPatternBeadUrl.trim(),
                (source as? JsonPrimitive)?.contentOrNull.orEmpty(),
                width = width.takeIf { width > 0 && height > 0 },
                height = height.takeIf { height > 0 && width > 0 },
            )
        }

        private fun MyPatternDto.toPurchasedSummary(): PurchasedPatternSummary? {
            // A non-positive patternId falls back to creationId, and the item is dropped if that
            // is not positive either.
            val resolvedPatternId = patternId.takeIf { it > 0L } ?: creationId
            if (resolvedPatternId <= 0L || likeCount < 0L || collectionCount < 0L || unlockCount < 0L) {
                BelrovioLogger.logWarn("RemoteCreation", "已购图纸包含非法图纸 ID 或负数统计，已丢弃")
                return null
            }
            val coverUriValue = patternsUri.trim().takeIf { it.isNotEmpty() }
            val previewUriValue = patternsUrl.trim().takeIf { it.isNotEmpty() }
            // Both cover and preview are required after trimming.
            if (coverUriValue == null || previewUriValue == null) {
                BelrovioLogger.logWarn("RemoteCreation", "已购图纸缺少封面地址，已丢弃 patternId=$resolvedPatternId")
                return null
            }
            val beadUrlValue = validDetailUrl(beadPatternBeadUrl, "已购图纸 patternId=$resolvedPatternId beadUrl") ?: ""
            // An invalid detail URL falls back to the bead URL, which is itself "" when invalid.
            val detailUrlValue = validDetailUrl(beadPatternDetailUrl, "已购图纸 patternId=$resolvedPatternId") ?: beadUrlValue
            // When neither URL is valid https, the item is dropped without a further log beyond
            // the warnings from validDetailUrl.
            if (detailUrlValue.isEmpty()) return null
            // The size is kept only when both dimensions are positive, so width 0 with height 10
            // gives null for both.
            val size = width.takeIf { it > 0 }?.let { columns ->
                height.takeIf { it > 0 }?.let { rows -> columns to rows }
            }
            // Prefers updatedAt, then publishedAt, then createdAt.
            val latestTime = updatedAt.ifBlank { publishedAt }.ifBlank { createdAt }
            return PurchasedPatternSummary(
                resolvedPatternId.toString(),
                creationId.takeIf { it > 0L }?.toString().orEmpty(),
                itemId.takeIf { it > 0L }?.toString().orEmpty(),
                uid.trim(),
                nickname.trim(),
                avatar.trim(),
                title.trim(),
                description.trim(),
                (source as? JsonPrimitive)?.contentOrNull.orEmpty(),
                coverUriValue,
                thumbnailPatternsUri.ifBlank { coverUriValue },
                previewUriValue,
                thumbnailPatternsUrl.ifBlank { previewUriValue },
                size?.first,
                size?.second,
                likeCount,
                collectionCount,
                unlockCount,
                unlockType,
                unlockCoin,
                createdAt.trim(),
                publishedAt.takeIf { it.isNotBlank() },
                latestTime.takeIf { it.isNotBlank() },
                detailUrlValue,
                beadUrlValue,
            )
        }
    }
}
