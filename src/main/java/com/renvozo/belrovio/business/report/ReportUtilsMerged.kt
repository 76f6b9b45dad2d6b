package com.renvozo.belrovio.business.report

// The other members that R8 merged into ReportUtils: a device vendor's OAID adapter, navigation
// scenes, a kotlinx-io read and a code point count. Nothing calls them (left out, see README).

import android.os.Build
import android.text.TextUtils
import com.renvozo.library.dns.OaidProvider
import common.AppState
import common.CoverImageMapper
import destination.Destination
import kotlinx.io.InternalIoApi
import kotlinx.io.Source
import kotlinx.io.UnsafeIoApi
import kotlinx.io.unsafe.UnsafeBufferOperations
import app.pay.net.PayHelper
import app.scene.EntryScene
import app.scene.Scene
import app.scene.SceneAction
import app.scene.SceneFactory
import app.scene.SceneProvider
import app.scene.SinglePaneScene
import app.pay.plugin.SdkModule
import state.SharedState
import vendor.HuaweiModule
import vendor.LenovoModule
import vendor.OppoModule
import vendor.SamsungModule
import java.nio.ByteBuffer

object ReportUtilsMerged {
    @JvmField
    var sharedState: SharedState? = null

    @JvmStatic
    fun getSystemProperty(key: String): String {
        // SystemProperties is reached by reflection. Any failure, such as a missing class or
        // blocked access, gives an empty string, and createVendorAdapter reads that as the
        // property being unset.
        return try {
            @Suppress("PrivateApi")
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java)
            get.invoke(null, key) as String
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 按设备品牌选择对应厂商的适配实现，无法识别时返回 null。
     */
    @JvmStatic
    fun createVendorAdapter(): SdkModule? {
        val brand = Build.BRAND
        // A null or empty brand returns null before any system property is read.
        if (TextUtils.isEmpty(brand)) return null

        return when {
            // 1. 华为 / 荣耀
            brand.equals("huawei", ignoreCase = true) ||
                    brand.equals("honor", ignoreCase = true) ||
                    brand.equals("华为", ignoreCase = true) -> HuaweiModule()

            // 2. 小米 / Redmi / Meitu / BlackShark
            brand.equals("xiaomi", ignoreCase = true) ||
                    brand.equals("redmi", ignoreCase = true) ||
                    brand.equals("meitu", ignoreCase = true) ||
                    brand.equals("小米", ignoreCase = true) ||
                    brand.equals("blackshark", ignoreCase = true) -> PayHelper()

            // 3. vivo
            brand.equals("vivo", ignoreCase = true) -> OaidProvider()

            // 4. OPPO / OnePlus / Realme
            brand.equals("oppo", ignoreCase = true) ||
                    brand.equals("oneplus", ignoreCase = true) ||
                    brand.equals("realme", ignoreCase = true) -> OppoModule().apply { initialized = false }

            // 5. Lenovo / ZUK
            brand.equals("lenovo", ignoreCase = true) ||
                    brand.equals("zuk", ignoreCase = true) -> LenovoModule().apply { initialized = false; connected = false }

            // 6. Nubia
            brand.equals("nubia", ignoreCase = true) -> CoverImageMapper()

            // 7. Samsung
            brand.equals("samsung", ignoreCase = true) -> SamsungModule()

            // 8. 品牌未匹配时，按 EMUI / HarmonyOS 系统属性识别华为系设备
            getSystemProperty("ro.build.version.emui").isNotEmpty() ||
                    getSystemProperty("hw_sc.build.platform.version").isNotEmpty() -> HuaweiModule()

            // 9. 魅族
            brand.equals("meizu", ignoreCase = true) ||
                    brand.equals("mblu", ignoreCase = true) -> AppState()

            else -> null
        }
    }

    /**
     * 以挂起块构建惰性迭代器。
     */
    @JvmStatic
    fun buildSequenceIterator(block: suspend SequenceScope<Any?>.() -> Unit): Iterator<Any?> = iterator(block)

    /**
     * 先尝试首个工厂创建场景，失败时以单页场景兜底；
     * 之后每个 provider 在当前场景不是 EntryScene 时重新提供场景。
     */
    @JvmStatic
    fun resolveResponse(
        command: SceneAction,
        inner: List<Destination>,
        filters: List<SceneFactory>,
        providers: List<SceneProvider>
    ): Scene? {
        var scene: Scene? = if (filters.size > 0) filters[0].createScene(inner) else null
        if (scene == null) {
            // The fallback needs a non-empty inner, because last() throws on an empty list.
            // The last destination supplies the key and the pane, and the remaining
            // destinations are passed in their order.
            scene = SinglePaneScene(
                inner.last().key,
                inner.last(),
                inner.dropLast(1),
            )
        }
        for (provider in providers) {
            // A scene is kept only while it is an EntryScene. Otherwise the next provider's
            // getScene result replaces it, so until an EntryScene appears, each later provider
            // overrides the earlier ones.
            scene = scene as? EntryScene
            if (scene == null) {
                scene = provider.getScene()
            }
        }
        return scene
    }

    /**
     * 从 Source 读取至多 sink 剩余容量的字节，无数据可读时返回 -1。
     */
    @OptIn(InternalIoApi::class, UnsafeIoApi::class)
    @JvmStatic
    fun Source.readInto(sink: ByteBuffer): Int {
        // request may load fewer than 8192 bytes, or none. The result is -1 only when the
        // buffer is still empty after asking.
        if (buffer.size == 0L) {
            // 如果内部缓冲区为空，请求更多数据
            request(8192L)
            if (buffer.size == 0L) {
                return -1
            }
        }
        val buffer = buffer
        if (buffer.exhausted()) {
            return -1
        }

        // 从头部段拷贝数据到 ByteBuffer，并跳过已读字节
        return UnsafeBufferOperations.readFromHead(buffer) { segmentsData, segmentsOffset, segmentsLimit ->
            val bytesToRead = minOf(sink.remaining(), segmentsLimit - segmentsOffset)
            sink.put(segmentsData, segmentsOffset, bytesToRead)
            bytesToRead
        }
    }

    @JvmStatic
    fun String.countCodePoints(): Int {
        val length = this.length
        var count = 0
        var i = 0
        while (i < length) {
            // 高位代理后紧跟低位代理时按一个字符计
            val char = this[i]
            // An unpaired surrogate, or a high surrogate at the end, counts as one. Example:
            // "a😀" has length 3 and gives 2.
            val charCount = if (char.isHighSurrogate() && i + 1 < length && this[i + 1].isLowSurrogate()) {
                2
            } else {
                1
            }
            i += charCount
            count++
        }
        return count
    }
}
