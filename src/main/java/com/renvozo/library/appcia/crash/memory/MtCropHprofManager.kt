/*
 * Stores heap dumps and their base64 info records under one crop folder in external app storage,
 * and drives their upload. Every file name is keyed by a tag, the crash time as text, so
 * dumpCropHprof, recordOOMInfo and the processors must use the same tag to find each other's
 * files. upload reads one info record, rebuilds the bean, and runs it through a chain of
 * processors that verify and compress it and hand it to the upload steps, with an optional
 * integrity check in front.
 */
package com.renvozo.library.appcia.crash.memory

import android.util.Base64
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import java.io.File

/**
 * MT 版本二次裁剪 Hprof 管理类，
 * 负责 Hprof 文件的存储、读取与管理。
 */
object MtCropHprofManager {
    private const val OOM_INFO_SUFFIX = "_info.txt"

    /**
     * 基础路径，无法解析时为空字符串
     */
    private val BASE_PATH by lazy {
        // Resolved once, on first use. With no application it stays empty for the process
        // lifetime, and the entry points that check it then do nothing.
        safelyAction({
            val application = GlobalParams.application
            if (application != null) {
                val crashFolder = (application.getExternalFilesDir("")?.absolutePath ?: "") + "/performance/oom/crop"
                FileUtils.createDir(crashFolder)
                crashFolder
            } else {
                ""
            }
        }, "") as String
    }

    /**
     * 查询缓存的文件 oom info
     *
     * @return oom info 文件
     */
    private fun queryOOMInfo(): File? {
        if (BASE_PATH.isNotEmpty()) {
            val baseDir = File(BASE_PATH)
            if (baseDir.isDirectory && baseDir.exists()) {
                // Returns the first matching file in listing order, which File.listFiles does not
                // define, so each upload call handles at most one record.
                baseDir.listFiles()?.forEach { file ->
                    if (file?.name?.endsWith(OOM_INFO_SUFFIX) == true) {
                        return file
                    }
                }
            }
        }
        return null
    }

    /**
     * 删除 Hprof 缓存信息文件
     *
     * @param hprofPathTag Hprof 文件标签
     */
    internal fun deleteHprofCacheInfo(hprofPathTag: String) {
        // An empty tag would point at <base>/_info.txt, so nothing is deleted.
        if (hprofPathTag.isEmpty()) return
        val path = getOOMInfoPath(hprofPathTag)
        FileUtils.deleteFile(path)
    }

    /**
     * 删除 Hprof 文件
     *
     * @param hprofPathTag 文件路径标签
     * @param isCrop 是否是裁剪的
     */
    internal fun deleteHprofFile(hprofPathTag: String, isCrop: Boolean) {
        if (hprofPathTag.isEmpty()) return
        val path = getCropHprofPath(hprofPathTag, isCrop)
        FileUtils.deleteFile(path)
    }

    /**
     * 删除经过GZIP压缩过的裁剪的Hprof文件
     *
     * @param hprofPathTag 文件路径标签
     * @param isCrop 是否是裁剪的
     */
    internal fun deleteHprofGzipFile(hprofPathTag: String, isCrop: Boolean) {
        if (hprofPathTag.isEmpty()) return
        val path = getCropHprofGzipPath(hprofPathTag, isCrop)
        FileUtils.deleteFile(path)
    }

    /**
     * 生成裁剪过的Hprof(原始/裁剪对应不同的Hprof)
     */
    fun dumpCropHprof(hprofTime: Long, isCrop: Boolean) {
        if (BASE_PATH.isEmpty()) return
        val dumper = ForkStripHeapDumper.getInstance()
        // The strip flag is set before dump so the file content matches the _crop or _origin name
        // chosen below.
        dumper.enableStripHprof(isCrop)
        val hprofPath = getCropHprofPath(hprofTime.toString(), isCrop)
        dumper.dump(hprofPath)
    }

    /**
     * 获取 Crop Hprof 压缩文件路径
     *
     * @param tag Hprof 文件标签
     * @param isCrop 是否为裁剪模式
     * @return Hprof 文件路径
     */
    internal fun getCropHprofGzipPath(tag: String, isCrop: Boolean): String {
        // Example: tag 123 gives <base>/123_crop_gz.hprof with crop, else
        // <base>/123_origin_gz.hprof.
        return if (isCrop) "$BASE_PATH/${tag}_crop_gz.hprof"
        else "$BASE_PATH/${tag}_origin_gz.hprof"
    }

    /**
     * 获取 Crop Hprof 文件路径
     *
     * @param tag Hprof 文件标签
     * @param isCrop 是否为裁剪模式
     * @return Hprof 文件路径
     */
    internal fun getCropHprofPath(tag: String, isCrop: Boolean): String {
        return if (isCrop) "$BASE_PATH/${tag}_crop.hprof"
        else "$BASE_PATH/${tag}_origin.hprof"
    }

    /**
     * 获取 OOM 信息文件路径
     *
     * @param tag OOM 信息文件标签
     * @return OOM 信息文件路径
     */
    internal fun getOOMInfoPath(tag: String): String {
        return "$BASE_PATH/${tag}$OOM_INFO_SUFFIX"
    }

    /**
     * 读取 OOM 信息
     *
     * @param path OOM 信息文件路径
     * @return OOM 信息
     */
    fun readOOMInfo(path: String): String {
        return try {
            // A missing or unreadable file yields an empty string. So does a decode failure, which
            // is also logged.
            val base64Str = FileUtils.readFileContent(path) ?: return ""
            String(Base64.decode(base64Str, Base64.DEFAULT))
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
            ""
        }
    }

    /**
     * 缓存 OOM 信息
     *
     * @param time OOM 信息标签
     * @param content OOM 信息内容
     */
    fun recordOOMInfo(time: String, content: String) {
        if (BASE_PATH.isEmpty()) return
        val binaryStream = content.toByteArray()
        // Base64.DEFAULT wraps lines, which Base64.decode in readOOMInfo accepts. The result lands
        // in <base>/<time>_info.txt.
        val base64Str = Base64.encode(binaryStream, Base64.DEFAULT)
        FileUtils.writeFile(getOOMInfoPath(time), base64Str)
    }

    /**
     * 上传裁剪的Hprof文件
     */
    fun upload(mtSendEvent: IMultiProcessEventInterface? = null) {
        if (BASE_PATH.isEmpty()) return
        queryOOMInfo()?.let { oomInfo ->
            val oomInfoBean = GsonHelper.toClass(readOOMInfo(oomInfo.absolutePath), MtCropHprofCacheInfoBean::class.java) ?: run {
                FileUtils.deleteFile(oomInfo.absolutePath)
                return
            }
            val preUploadVerifyStepProcessor = PreUploadVerifyStepProcessor()
            // With crop on globally, the integrity check is left out and the chain starts at
            // verification.
            val uploadStepProcessor = if (GlobalParams.enableCropHprof) {
                preUploadVerifyStepProcessor
            } else {
                HprofIntegrityCheckProcessor().apply {
                    addNext(preUploadVerifyStepProcessor)
                }
            }
            // addNext returns its argument, so this builds one linear chain: verify, gzip, the two
            // upload steps, then a second verify at the tail. That tail verify deletes the info
            // file only if neither dump remains by then.
            preUploadVerifyStepProcessor
                .addNext(GzipHprofStepProcessor())
                .addNext(UploadCropHprofStepProcessor(mtSendEvent))
                .addNext(UploadStepProcessor())
                .addNext(PreUploadVerifyStepProcessor())
            uploadStepProcessor.process(oomInfoBean)
        }
    }
}
