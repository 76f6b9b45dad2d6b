/*
 * Checks generated pattern data against a brand palette and builds a Blueprint from it, renders
 * that blueprint to a temporary PNG, and copies the PNG into the shared Pictures collection. The
 * calls run in order: buildBlueprint, then prepareBlueprintDownload, which writes a FileAndName in
 * the cache directory, then downloadBlueprint, which streams that file through saveImage into
 * MediaStore. buildBlueprint returns null on any inconsistency instead of throwing. The two
 * suspend methods run on Dispatchers.IO, log failures and return them as Result.failure. The
 * temporary PNG is deleted only when preparation fails; on success the caller keeps it.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.candidate.GenerationPatternData
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.PugLogger
import pattern.model.PatternPaletteColor

object BlueprintImageSaver {
    /**
     * Used only for fallback gallery names, when no display name is given or sanitizing leaves it
     * empty.
     */
    private val fileNameFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

    @Suppress(names = ["LongMethod"])
    fun buildBlueprint(
        patternData: GenerationPatternData,
        palette: List<PatternPaletteColor>,
        brandName: kotlin.String,
        title: kotlin.String?,
        nickname: kotlin.String,
    ): Blueprint? {
        val rows: Int = patternData.rows
        val cols: Int = patternData.columns
        val matrixRaw: kotlin.collections.List<kotlin.collections.List<kotlin.String>> = patternData.mappedPixelData
        if (brandName.isBlank()) return null
        if ((rows <= 0 || cols <= 0) || (matrixRaw.size != rows)) return null
        val allColsOk: kotlin.Boolean = matrixRaw.all { row: kotlin.collections.List<kotlin.String> -> (row.size == cols) }
        if (!allColsOk) return null

        val paletteWithKey: kotlin.collections.List<DecomposeDrawUtils.PaletteColor> = palette.mapNotNull { item: PatternPaletteColor ->
            val key: kotlin.String = item.key.trim().uppercase(Locale.ROOT)
            val normalizedHex: kotlin.String = DecomposeDrawUtils.normalizeHexColor(item.hex) ?: return@mapNotNull null
            val argb: kotlin.Int = parseArgbOrNull(item.hex) ?: return@mapNotNull null
            if (key.isEmpty() || (key == "ERASE")) return@mapNotNull null
            DecomposeDrawUtils.PaletteColor(color = argb, key = key, displayKey = item.key.trim(), hex = normalizedHex)
        }
        // A single dropped entry invalidates the palette, so a partial blueprint is never built.
        if (paletteWithKey.size != palette.size) return null
        // Rejects keys that collide after trimming and uppercasing, for example " a1" and "A1".
        if (paletteWithKey.map { item: DecomposeDrawUtils.PaletteColor -> item.key }.distinct().size != palette.size) return null

        val paletteColorMap: kotlin.collections.MutableMap<kotlin.String, kotlin.Int> = LinkedHashMap()
        paletteWithKey.forEach { item: DecomposeDrawUtils.PaletteColor -> paletteColorMap.put(item.key, item.color) }
        val paletteByHex: kotlin.collections.MutableMap<kotlin.String, kotlin.String> = LinkedHashMap()
        // When two keys share the same normalized hex, hex lookups resolve to the first key in
        // palette order.
        paletteWithKey.forEach { item: DecomposeDrawUtils.PaletteColor ->
            if (!paletteByHex.containsKey(item.hex)) {
                paletteByHex.put(item.hex, item.key)
            }
        }
        val matrix: kotlin.collections.List<kotlin.collections.List<kotlin.String>> = matrixRaw.map { row: kotlin.collections.List<kotlin.String> ->
            row.map { value: kotlin.String -> DecomposeDrawUtils.resolveKeyLabel(value = value, paletteColorMap = paletteColorMap, paletteByHex = paletteByHex) }
        }

        // Empty and ERASE cells count as blank; any other label missing from the palette aborts,
        // and only the first 8 are logged.
        val unknownUsedKeys: kotlin.collections.List<kotlin.String> = matrix.flatten().filter { item: kotlin.String -> item.isNotEmpty() && (item != "ERASE") && (!paletteColorMap.containsKey(item)) }.distinct()
        if (unknownUsedKeys.isNotEmpty()) {
            PugLogger.warn(
                tag = "BlueprintRenderer",
                message = "[prepare] 图纸包含当前品牌色卡未覆盖的色号 keys=${unknownUsedKeys.take(8)}",
            )
            return null
        }
        val usageFromData: kotlin.collections.MutableMap<kotlin.String, kotlin.Int> = LinkedHashMap()
        // colorCounts keys are resolved the same way as cells, so counts for labels that resolve
        // to one key are summed; a positive count for an unknown key returns null.
        patternData.colorCounts.forEach { entry: Map.Entry<kotlin.String, kotlin.Int> ->
            val resolved: kotlin.String = DecomposeDrawUtils.resolveKeyLabel(value = entry.key, paletteColorMap = paletteColorMap, paletteByHex = paletteByHex)
            if (entry.value > 0 && resolved.isNotEmpty() && (resolved != "ERASE")) {
                if (!paletteColorMap.containsKey(resolved)) return null
                usageFromData.put(resolved, (usageFromData.get(resolved) ?: 0) + entry.value)
            }
        }
        val usageFromGrid: kotlin.collections.Map<kotlin.String, kotlin.Int> = matrix.flatten().filter { item: kotlin.String -> item.isNotEmpty() && (item != "ERASE") }.groupingBy { value: kotlin.String -> value }.eachCount()
        // The precomputed counts are used only when they equal the grid's own counts, so usage
        // always matches the matrix; for example, data {A:3} against grid {A:2} uses {A:2}.
        val usage: kotlin.collections.Map<kotlin.String, kotlin.Int> = when {
            usageFromData.isNotEmpty() && (usageFromData == usageFromGrid) -> usageFromData
            else -> usageFromGrid
        }
        // A grid made only of blank cells yields null.
        if (usage.isEmpty()) return null
        // Iterating the palette rather than usage keeps the legend in palette order and drops
        // colors that are never used.
        val usedRenderColors: kotlin.collections.List<BlueprintRenderColor> = paletteWithKey.mapNotNull { item: DecomposeDrawUtils.PaletteColor ->
            val usedCount: kotlin.Int? = usage.get(item.key)
            usedCount?.takeIf { it > 0 }?.let { numericValue ->
                BlueprintRenderColor(
                    key = item.displayKey,
                    color = item.color,
                    count = numericValue,
                )
            }
        }
        if (usedRenderColors.isEmpty()) return null

        val usageTotal: kotlin.Long = usage.values.sumOf { it.toLong() }
        // The reported total is kept only if it equals the usage sum; for example, a reported 100
        // against 98 counted cells gives 98.
        val resolvedBeadCount: kotlin.Long = patternData.totalBeadCount.takeIf { it == usageTotal }
            ?: usage.values.sumOf { it.toLong() }
        // The brand name and nickname are trimmed, and a blank title becomes null.
        return Blueprint(
            rows = patternData.rows,
            columns = patternData.columns,
            matrix = matrix,
            colorMap = paletteColorMap,
            colors = usedRenderColors,
            beadCount = resolvedBeadCount,
            brandName = brandName.trim(),
            title = title?.trim()?.takeIf { it.isNotEmpty() },
            creatorName = nickname.trim(),
        )
    }

    // Accepts "RRGGBB" with an optional leading '#', returns an opaque ARGB color
    private fun parseArgbOrNull(hex: kotlin.String): kotlin.Int? {
        val digits: kotlin.String = hex.trim().removePrefix("#")
        if (digits.length != 6) return null
        // Checked explicitly because toLongOrNull(16) alone would also accept a leading sign.
        if (!digits.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) return null
        // The alpha byte is forced to FF, so "ff8800" becomes 0xFFFF8800.
        return digits.toLongOrNull(16)?.let { it.toInt() or 0xFF000000.toInt() }
    }

    /**
     * Rasterizes the blueprint, writes it at PNG quality 100 into a cache-directory temp file, and
     * returns it under the fixed name blueprint.png.
     */
    suspend fun prepareBlueprintDownload(
        context: Context,
        blueprint: Blueprint,
        schemeId: kotlin.String?,
        isEncode: kotlin.Boolean,
    ): Result<FileAndName> {
        // Declared outside runCatching so that onFailure can delete a partly written file.
        var tempFile: File? = null
        return kotlin.runCatching {
            withContext(
                context = Dispatchers.IO,
                block = {
                    val bitmap: Bitmap = DecomposeDrawUtils.rasterizeBlueprintBitmap(
                        context = context,
                        blueprint = blueprint,
                        schemeId = schemeId,
                        isEncode = isEncode,
                    )
                    val tempPng: File = File.createTempFile("blueprint_", ".png", context.cacheDir)
                    tempFile = tempPng
                    tempPng.outputStream().use { output: java.io.OutputStream ->
                        val success: kotlin.Boolean = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                        // Throwing inside use closes the stream first; onFailure then deletes the
                        // file.
                        if (!success) throw IllegalStateException("图纸 PNG 编码失败")
                    }
                    FileAndName(
                        file = tempPng,
                        imageName = "blueprint.png",
                    )
                }
            )
        }.onFailure { throwable: kotlin.Throwable ->
            if (throwable is CancellationException) {
                tempFile?.delete()
                throw throwable
            } else {
                tempFile?.delete()
                PugLogger.error(
                    tag = "BlueprintImageSaver",
                    message = "图纸预渲染或 PNG 编码失败",
                    tr = throwable,
                )
            }
        }
    }

    /**
     * Copies the prepared PNG into the gallery and returns the same FileAndName; the temp file is
     * left in place.
     */
    suspend fun downloadBlueprint(
        context: Context,
        fileAndName: FileAndName,
    ): Result<FileAndName> = withContext(
        context = Dispatchers.IO,
        block = {
            kotlin.runCatching {
                saveImage(
                    context = context,
                    displayName = fileAndName.imageName,
                    writeBlock = { output: java.io.OutputStream ->
                        fileAndName.file.inputStream().use { input: java.io.InputStream -> input.copyTo(output) }
                    },
                )
                fileAndName
            }.onFailure { throwable: kotlin.Throwable ->
                PugLogger.error(
                    tag = "BlueprintImageSaver",
                    message = "图纸保存相册失败",
                    tr = throwable,
                )
            }
        }
    )

    private fun saveImage(
        context: Context,
        displayName: kotlin.String?,
        writeBlock: (java.io.OutputStream) -> kotlin.Unit,
    ): Uri {
        // For example, " my:plan.PNG.png " is trimmed, loses the ':', has both extensions stripped
        // by the loop, and ends up as "myplan.png".
        val tmpName: kotlin.String = when {
            displayName != null -> displayName.trim()
                .filterNot { item: kotlin.Char ->
                    Character.isISOControl(item) || ("/\\:*?\"<>|".contains(item))
                }
                .trim(' ', '.')
                .let { value: kotlin.String ->
                    var sanitized: kotlin.String = value
                    // The loop strips repeated or mixed-case extensions so that exactly one ".png"
                    // is appended.
                    while (sanitized.endsWith(".png", ignoreCase = true)) {
                        sanitized = sanitized.dropLast(4).trim(' ', '.')
                    }
                    (sanitized.ifEmpty { "Belrovio_${LocalDateTime.now().format(fileNameFormat)}" }.plus(".png"))
                }

            else -> "Belrovio_${LocalDateTime.now().format(fileNameFormat)}.png"
        }
        val values: ContentValues = ContentValues().apply {
            // These are the raw MediaStore column names for display name, MIME type, relative path
            // and pending state.
            put("_display_name", tmpName)
            put("mime_type", "image/png")
            if (Build.VERSION.SDK_INT >= 29) {
                put("relative_path", "Pictures/Belrovio")
                put("is_pending", 1)
            }
        }
        val resolver: android.content.ContentResolver = context.contentResolver
        // A null URI falls through to the IllegalArgumentException at the end.
        val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        return (uri?.let { targetUri: Uri ->
            try {
                // A null stream throws inside the try, so the inserted row is removed as well.
                resolver.openOutputStream(targetUri, "w").use { stream: java.io.OutputStream? ->
                    writeBlock(stream ?: throw kotlin.IllegalArgumentException("无法写入相册文件"))
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    val commitValues = ContentValues()
                    commitValues.put("is_pending", 0)
                    // The update must affect exactly one row; any other count is treated as a
                    // failure.
                    if (1 != resolver.update(targetUri, commitValues, null, null)) throw kotlin.IllegalStateException("相册文件提交失败")
                }
                targetUri
            } catch (throwable: kotlin.Throwable) {
                // Deletes the half-created gallery entry on any failure, then rethrows so that
                // downloadBlueprint logs the error and returns it.
                resolver.delete(targetUri, null, null)
                throw throwable
            }
        }
            ?: throw kotlin.IllegalArgumentException("无法创建相册文件"))
    }
}
