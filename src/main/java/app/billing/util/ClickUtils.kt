/*
 * Holds small stateless helpers plus one shared timestamp. isRapidClick debounces taps against
 * lastClickTime under a class-level lock, parseJsonToMap flattens one JSON object into string
 * values, the two URI helpers reduce a link to scheme, host and encoded path, and countGraphemes
 * estimates how many visible characters a string shows by walking its code points.
 */
package app.billing.util

import android.net.Uri
import app.logging.MtssLog
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object ClickUtils {

    /**
     * Time of the last accepted click in epoch milliseconds; starting at 0 lets the first call
     * through.
     */
    var lastClickTime: Long = 0L


    fun isRapidClick(): Boolean {
        // The class-object lock makes the read and the update one step, so two concurrent callers
        // cannot both be accepted inside the same window.
        synchronized(ClickUtils::class.java) {
            val currentTime = System.currentTimeMillis()
            // 距上次点击不足 500 毫秒视为快速点击（时间回退时不算）
            return if (currentTime >= lastClickTime && currentTime - lastClickTime < 500) {
                true  // 拒绝操作
            } else {
                // Only accepted clicks move the window: accepted at 1000, a call at 1400 is
                // rejected and leaves 1000, a call at 1500 is accepted.
                lastClickTime = currentTime  // 更新时间
                false  // 允许操作
            }
        }
    }


    /**
     * Any parse failure is logged and turns into a null result rather than an empty map.
     */
    fun parseJsonToMap(jsonString: String): ConcurrentHashMap<String, String>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val keysIterator = jsonObject.keys()
            val resultMap = ConcurrentHashMap<String, String>()

            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                // Nested objects and arrays are stored as their JSON text, since every value goes
                // through toString.
                resultMap[key] = jsonObject[key].toString()
            }

            return resultMap
        } catch (e: Throwable) {
            MtssLog.error("JsonUtils", e, e.message)
        }
        return null
    }

    fun uriToBaseString(clickUri: Uri?): String {
        if (clickUri == null) return ""
        val scheme = clickUri.scheme ?: ""
        val host = clickUri.host ?: ""
        val path = clickUri.encodedPath ?: ""
        return "$scheme://$host$path"
    }

    fun safeUriBaseString(url: String?): String {
        // A null url or a parse exception both end as "".
        return url?.let { uriToBaseString(runCatching { Uri.parse(url) }.getOrNull()) } ?: ""
    }

    /**
     * Counts a new character for each code point unless it joins the previous one, so "e" plus a
     * combining accent counts 1.
     */
    fun countGraphemes(str: String): Int {
        var count = 0
        var isNextCombined = false
        var regionalIndicatorCount = 0
        var i = 0
        while (i < str.length) {
            var codePoint = str[i].code
            // A valid surrogate pair is decoded to one supplementary code point; a lone surrogate
            // is treated as its own unit.
            if (Character.isHighSurrogate(codePoint.toChar()) && i + 1 < str.length && Character.isLowSurrogate(str[i + 1])) {
                codePoint = 0x10000 + ((codePoint - 0xD800) shl 10) + (str[i + 1].code - 0xDC00)
            }

            // For a flag made of two regional indicators, the first counts and sets the parity to
            // 1, so the second joins it; a third indicator counts again.
            val isCombinedWithPrevious =
                isNextCombined || (codePoint in 0x0300..0x036F) || // 组合变音符号
                        (codePoint in 0x1AB0..0x1AFF) || // 组合变音符号扩展
                        (codePoint in 0x1DC0..0x1DFF) || // 组合变音符号补充
                        (codePoint in 0x20D0..0x20FF) || // 符号用组合标记
                        (codePoint in 0xFE20..0xFE2F) || // 组合半符号
                        codePoint == 0x20E3 || // 组合封闭键帽
                        codePoint == 0x200D || // 零宽字符连接符（ZWJ）
                        (codePoint in 0x1F3FB..0x1F3FF) || // Fitzpatrick肤色修饰符
                        (codePoint in 0xFE00..0xFE0F) || // 变体选择符
                        (codePoint in 0xE0100..0xE01EF) || // 变体选择符补充（VS17-VS256）
                        (codePoint in 0x1F1E6..0x1F1FF && regionalIndicatorCount % 2 == 1) // 区域指示符对中的第二个

            if (!isCombinedWithPrevious) {
                count++
            }

            // A ZWJ makes the following code point join, so man, ZWJ, woman counts as 1.
            isNextCombined = codePoint == 0x200D
            if (codePoint in 0x1F1E6..0x1F1FF) {
                regionalIndicatorCount++
            } else {
                regionalIndicatorCount = 0
            }

            // Supplementary code points consumed two chars; anything else, including a lone high
            // surrogate, advances one.
            i += if (codePoint > 0xFFFF) 2 else 1
        }


        return count
    }

}
