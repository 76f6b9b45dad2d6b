/*
 * Copies a PNG into a new temporary file beside the source and embeds a JSON payload, wrapped
 * under an "AIGC" key, through PngTextChunkWriter; the source file is only read. writeToCopy runs
 * the steps in order: create the file, copy, build the JSON, write the text, save. It returns the
 * copy, or, if any step throws, deletes the copy and returns null.
 */
package com.renvozo.belrovio.business.creation.decompose

import logging.PugLogger
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * 为图纸 PNG 写入 AIGC 隐式标识。
 */
internal object BlueprintAigcMetadata {

    /** ProduceID 与 PropagateID 相同："t_mt" 加随机十六进制串。 */
    @Throws(JSONException::class)
    private fun buildAigcJson(): String {
        val produceId = "t_mt" + randomHexId()
        // Each randomHexId call makes a new UUID, so the two reserved codes differ on every call
        // and differ from the shared id.
        val aigc = JSONObject()
            .put("Label", 1)
            .put("ContentProducer", "000000000000000000000000000")
            .put("ProduceID", produceId)
            .put("ReservedCode1", randomHexId())
            .put("ContentPropagator", "000000000000000000000000000")
            .put("PropagateID", produceId)
            .put("ReservedCode2", randomHexId())
        return JSONObject().put("AIGC", aigc).toString()
    }

    /** 去掉连字符的随机 UUID。 */
    private fun randomHexId(): String =
        UUID.randomUUID().toString().replace("-", "")


    /** 拷贝 PNG 并嵌入 AI 标识；失败时删除已创建的临时文件并返回 null。 */
    fun writeToCopy(source: File): File? {
        var output: File? = null
        return try {
            output = File.createTempFile("belrovio_blueprint_aigc_", ".png", source.parentFile)
            // overwrite is needed because createTempFile has already created an empty file at that
            // path.
            source.copyTo(output, overwrite = true)
            val json = buildAigcJson()
            PngTextChunkWriter(output).also { w ->
                w.setAigcText(json)
                w.save()
            }
            output
        } catch (t: Throwable) {
            output?.delete()
            PugLogger.error(
                "BlueprintAigcMetadata",
                "[writeToCopy] AI 图纸隐式信息写入失败 path=${source.absolutePath}",
                t
            )
            null
        }
    }

}
