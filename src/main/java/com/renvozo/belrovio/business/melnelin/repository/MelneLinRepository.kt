/*
 * Forwards inventory operations to a data source that must be assigned before first use, running
 * each call inside captureAppResult so it yields an AppResult. Every mutating call hands back a
 * snapshot from the data source. Import takes two steps: importFile sends a CSV to the data source
 * to get a result, then commitImport turns that result into adjustments. parseCsv rejects every
 * call.
 */
package com.renvozo.belrovio.business.melnelin.repository

import app.melnelin.MelneLinChange
import app.melnelin.MelneLinImportResult
import app.melnelin.MelneLinSnapshot
import com.renvozo.belrovio.business.melnelin.data.ApiMelneLinDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult

object MelneLinRepository {

    /**
     * Until this is assigned, every operation fails in requireDataSource.
     */
    internal lateinit var dataSource: ApiMelneLinDataSource

    internal fun requireDataSource(): ApiMelneLinDataSource {
        // check throws IllegalStateException with this message instead of the
        // uninitialized-property error.
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        return dataSource
    }

    suspend fun load(): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().load()
    }

    suspend fun adjust(
        brandId: String,
        changes: List<MelneLinChange>,
    ): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().adjust(brandId, changes)
    }

    suspend fun setQuantity(
        brandId: String,
        colorId: String,
        quantity: Int,
    ): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().setQuantity(brandId, colorId, quantity)
    }

    suspend fun clearBrand(brandId: String): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().clearBrand(brandId)
    }

    suspend fun setLowStockThreshold(value: Int): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().setLowStockThreshold(value)
    }

    /** 远端数据源不提供本地 CSV 解析预览：只校验初始化后直接拒绝。 */
    suspend fun parseCsv(
        brandId: String,
        content: String,
    ): AppResult<MelneLinImportResult> = captureAppResult {
        // Called only for its check, so an unassigned data source reports that error first.
        requireDataSource()
        throw UnsupportedOperationException("远端文件导入不提供本地预览")
    }

    suspend fun addKit(
        brandId: String,
        kitId: String,
        quantity: Int,
    ): AppResult<MelneLinSnapshot> = captureAppResult {
        requireDataSource().addKit(brandId, kitId, quantity)
    }

    /** 把识别结果中的色号与数量转成调整变更后写入仓库。 */
    suspend fun commitImport(result: MelneLinImportResult): AppResult<MelneLinSnapshot> =
        captureAppResult {
            // Both checks run before the data source is touched, so a blank brand or empty item
            // list never reaches adjust.
            require(result.brandId.isNotBlank()) { "识别结果缺少品牌" }
            require(result.items.isNotEmpty()) { "没有可入仓的有效色号" }
            // Each item becomes one change with its colorId and quantity.
            val changes = result.items.map { item -> MelneLinChange(item.colorId, item.quantity) }
            requireDataSource().adjust(result.brandId, changes)
        }

    suspend fun importFile(
        brandId: String,
        fileName: String,
        content: ByteArray,
    ): AppResult<MelneLinImportResult> = captureAppResult {
        // "stock.CSV" gives "CSV" and passes; "a.tar.csv" gives "csv"; a name without a dot gives
        // "" and fails.
        val extension = fileName.substringAfterLast('.', "")
        require(extension.equals("csv", ignoreCase = true)) { "仅支持 CSV 文件" }
        requireDataSource().importFile(brandId, fileName, content)
    }
}
