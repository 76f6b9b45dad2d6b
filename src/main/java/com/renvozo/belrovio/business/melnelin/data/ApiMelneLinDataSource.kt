/*
 * Builds an inventory snapshot by joining the user's inventory response with a bead config, and
 * offers write operations that each post one form request and then rebuild the snapshot. The
 * config is fetched on the first load and kept. The last snapshot is also kept, and adjust and
 * setQuantity check their input against it. importFile only uploads a file and validates what the
 * server recognized; it changes no cached state. Stock changes from adjust and setQuantity all go
 * through submitBatch, which tells them apart by a numeric type.
 */
package com.renvozo.belrovio.business.melnelin.data

import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinChange
import app.melnelin.MelneLinColor
import app.melnelin.MelneLinImportItem
import app.melnelin.MelneLinImportResult
import app.melnelin.MelneLinKit
import app.melnelin.MelneLinSnapshot
import app.melnelin.MelneLinStock
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import io.ktor.http.ContentType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class ApiMelneLinDataSource(
    private val client: RemoteApiClient,
) : BeadDataMarker {
    /**
     * Used only by submitBatch to encode the items list as a JSON string form field.
     */
    private val json by lazy { Json { ignoreUnknownKeys = true } }
    /**
     * Set after the first successful config request and never reset here, so later loads reuse the
     * same brands and specs.
     */
    private var config: DalriToDto? = null
    /**
     * Replaced on every load; adjust and setQuantity read it and load first if it is still null.
     */
    private var inventory: MelneLinSnapshot? = null

    suspend fun load(): MelneLinSnapshot {
        val response = client.postForm(
            "app/belrovio/my_bead_inventory",
            emptyMap(),
            client.resolveCredentials(requireAuth = true),
            InventoryDto.serializer(),
        )
        val source = config ?: client.postForm(
            "app/belrovio/bead_config",
            emptyMap(),
            client.resolveCredentials(requireAuth = false),
            DalriToDto.serializer(),
        ).also { config = it }
        // Duplicate brandIds in the config keep the last entry.
        val byBrand = source.brands.associateBy { it.brandId }
        // Brands missing from the bead config are dropped
        val brands = response.brands.mapNotNull { inventoryBrand ->
            val configBrand = byBrand[inventoryBrand.brandId] ?: return@mapNotNull null
            // Quantities are gathered across every spec of the brand, so a color listed in two
            // specs keeps the quantity from the later one. Negative quantities are stored as 0.
            val quantities = linkedMapOf<Long, Int>()
            inventoryBrand.specs.flatMap { it.colors }.forEach { color ->
                quantities[color.beadColorId] = color.quantity.coerceAtLeast(0)
            }
            // Display colors come from the inventory spec with the most colors, and ties go to the
            // first such spec. For example, specs with 3 and 5 colors give the 5-color list.
            val primarySpec = inventoryBrand.specs.maxByOrNull { it.colors.size }
            // Color names come from the config spec with the lowest sort value. A color that is
            // absent there gets an empty name.
            val configPrimarySpec = configBrand.specs.minByOrNull { it.sort }
            // sortedBy is stable, so colors that share a series keep their order from the primary
            // spec.
            val colors = primarySpec?.colors.orEmpty().map { inventoryColor ->
                val colorName = configPrimarySpec?.colors
                    ?.firstOrNull { it.beadColorId == inventoryColor.beadColorId }
                    ?.colorName
                    .orEmpty()
                // For example, "a12" gives series "A", and an empty code gives "#".
                val series = inventoryColor.colorCode.firstOrNull()?.uppercase() ?: "#"
                MelneLinColor(
                    colorId = inventoryColor.beadColorId.toString(),
                    colorCode = inventoryColor.colorCode,
                    colorName = colorName,
                    hex = inventoryColor.hex,
                    series = series,
                )
            }.sortedBy { it.series }
            // Paired with its quantities so the stock list can be flattened below without another
            // lookup.
            MelneLinBrand(
                brandId = configBrand.brandId.toString(),
                brandName = configBrand.brandName,
                colors = colors,
                kits = configBrand.specs.sortedBy { it.sort }.map { spec ->
                    MelneLinKit(
                        kitId = spec.specId.toString(),
                        kitName = spec.specName,
                        colorIds = spec.colors.map { it.beadColorId.toString() },
                    )
                },
            ) to quantities
        }
        // Every brand that survived the config join counts as active. A threshold of 0 or less
        // becomes 1, and low-stock ids are passed through as sent.
        return MelneLinSnapshot(
            brands = brands.map { it.first },
            activeBrandIds = brands.map { it.first.brandId },
            stocks = brands.flatMap { (_, stocks) ->
                stocks.map { (colorId, quantity) ->
                    MelneLinStock(colorId.toString(), quantity)
                }
            },
            lowStockThreshold = response.globalLowThreshold.coerceAtLeast(1),
            lowStockColorIds = response.lowStock.map { it.beadColorId.toString() },
        ).also { inventory = it }
    }

    suspend fun addKit(brandId: String, kitId: String, quantity: Int): MelneLinSnapshot {
        // The kit quantity is checked here before any request is made, then the snapshot is
        // reloaded.
        require(quantity in 1..100_000) { "每色数量须在 1..100000 范围内" }
        client.postForm(
            "app/belrovio/my_bead_inventory_suit_in",
            mapOf(
                "brand_id" to brandId,
                "spec_id" to kitId,
                "quantity" to quantity.toString(),
            ),
            client.resolveCredentials(requireAuth = true),
            WriteResultDto.serializer(),
        )
        return load()
    }

    suspend fun adjust(
        brandId: String,
        changes: List<MelneLinChange>,
    ): MelneLinSnapshot {
        require(changes.isNotEmpty()) { "库存变更不能为空" }
        require(changes.size <= 300) { "单次最多变更 300 个色号" }
        // Entries for the same color are netted. For example, +5 and -5 on "12" plus +3 on "7"
        // leave only "7" with +3.
        val mergedChanges = changes.groupBy { it.colorId }
            .map { (colorId, items) -> MelneLinChange(colorId, items.sumOf { it.delta }) }
            .filter { it.delta != 0 }
        // When every change nets to zero, nothing is posted.
        if (mergedChanges.isEmpty()) return inventory ?: load()
        val current = inventory ?: load()
        val brand = current.brands.firstOrNull { it.brandId == brandId }
            ?: throw IllegalArgumentException("品牌不存在")
        val validColors = brand.colors.mapTo(mutableSetOf()) { it.colorId }
        // Keyed across all brands; color ids are assumed not to repeat between brands.
        val stocksByColor = current.stocks.associate { it.colorId to it.quantity }
        mergedChanges.forEach { change ->
            require(change.colorId in validColors) { "色号不属于当前品牌" }
            // The range is checked on merged totals, so two +60000 entries for one color fail
            // together.
            require(change.delta in -100_000..100_000) { "单次库存变更须在 -100000..100000 范围内" }
            val oldQuantity = stocksByColor[change.colorId] ?: 0
            // A color with no stock row counts as 0, so it cannot be decreased.
            require(oldQuantity + change.delta >= 0) { "库存不能小于 0" }
        }
        // Increases are posted before decreases. If the second call throws, the increases are
        // already applied and load is not reached.
        submitBatch(brandId, mergedChanges.filter { it.delta > 0 }, type = 1)
        submitBatch(brandId, mergedChanges.filter { it.delta < 0 }, type = 2)
        return load()
    }

    suspend fun importFile(
        brandId: String,
        fileName: String,
        bytes: ByteArray,
    ): MelneLinImportResult {
        require(bytes.isNotEmpty()) { "文件内容不能为空" }
        // A name without a dot gives "". The check is case-insensitive, so "stock.CSV" is sent as
        // CSV.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        val contentType = if (extension == "csv") ContentType.Text.CSV else ContentType.Application.OctetStream
        val response = client.postMultipart(
            "app/belrovio/my_bead_inventory_import",
            mapOf("brand_id" to brandId),
            "file",
            fileName,
            bytes,
            contentType,
            client.resolveCredentials(requireAuth = true),
            ImportResultDto.serializer(),
            requestTimeoutMillis = 30_000L,
        )
        require(response.brandId > 0L && response.specId > 0L) { "文件识别结果缺少品牌或规格" }
        // The server detects the brand from the file, and it must equal the brand that was passed
        // in.
        require(response.brandId.toString() == brandId) { "文件识别结果与所选品牌不一致" }
        require(response.list.isNotEmpty()) { "没有可识别的有效色号" }
        require(response.list.size <= 300) { "单次最多变更 300 个色号" }
        // Keys are sorted as strings, so "A10" comes before "A2". Any single invalid entry rejects
        // the whole result.
        val items = response.list.entries.sortedBy { it.key }.map { (code, item) ->
            require(item.beadColorId > 0L) { "识别结果包含无效色号" }
            require(item.quantity in 1..100_000) { "入仓数量须在 1..100000 范围内" }
            MelneLinImportItem(item.beadColorId.toString(), code, item.quantity)
        }
        // For example, entries with quantities 10 and 5 give totalColor 2 and totalQuantity 15.
        return MelneLinImportResult(
            totalColor = items.size,
            totalQuantity = items.sumOf { it.quantity },
            skipped = response.skipped,
            brandId = response.brandId.toString(),
            items = items,
        )
    }

    suspend fun clearBrand(brandId: String): MelneLinSnapshot {
        // The response is only parsed; the snapshot is always rebuilt by the reload below.
        client.postForm(
            "app/belrovio/my_bead_inventory_clear",
            mapOf("brand_id" to brandId),
            client.resolveCredentials(requireAuth = true),
            WriteResultDto.serializer(),
        )
        return load()
    }

    suspend fun setLowStockThreshold(threshold: Int): MelneLinSnapshot {
        // Zero is rejected here, although load would raise it to 1 anyway.
        require(threshold > 0) { "缺豆阈值须大于 0" }
        client.postForm(
            "app/belrovio/my_bead_low_threshold_set",
            mapOf("global_low_threshold" to threshold.toString()),
            client.resolveCredentials(requireAuth = true),
            ThresholdResultDto.serializer(),
        )
        return load()
    }

    suspend fun setQuantity(
        brandId: String,
        colorId: String,
        quantity: Int,
    ): MelneLinSnapshot {
        require(quantity in 0..100_000) { "库存须在 0..100000 范围内" }
        // Validation uses the cached snapshot, which can lag behind the server until the next
        // load.
        val current = inventory ?: load()
        val brand = current.brands.firstOrNull { it.brandId == brandId }
            ?: throw IllegalArgumentException("品牌不存在")
        require(brand.colors.any { it.colorId == colorId }) { "色号不属于当前品牌" }
        val oldQuantity = current.stocks.firstOrNull { it.colorId == colorId }?.quantity ?: 0
        // An unchanged value returns the cached snapshot without any request.
        if (quantity == oldQuantity) return current
        // Type 3 carries the target quantity in the delta slot. It is never negative, so the
        // absolute value in submitBatch leaves it unchanged.
        submitBatch(brandId, listOf(MelneLinChange(colorId, quantity)), type = 3)
        return load()
    }

    // Quantities are sent as absolute values; the direction is carried by type
    private suspend fun submitBatch(brandId: String, items: List<MelneLinChange>, type: Int) {
        // An empty list posts nothing, so adjust can call this once for each direction without
        // checking.
        if (items.isEmpty()) return
        // A non-numeric color id throws before anything is sent. A delta of -7 is sent as quantity
        // 7, with type 2 carrying the sign.
        val payload = items.map {
            BatchItemDto(
                beadColorId = it.colorId.toLongOrNull() ?: throw IllegalArgumentException("色号标识无效"),
                quantity = kotlin.math.abs(it.delta),
            )
        }
        client.postForm(
            "app/belrovio/my_bead_inventory_batch_in",
            mapOf(
                "type" to type.toString(),
                "brand_id" to brandId,
                "items" to json.encodeToString(
                    ListSerializer(BatchItemDto.serializer()),
                    payload,
                ),
            ),
            client.resolveCredentials(requireAuth = true),
            WriteResultDto.serializer(),
        )
    }
}
