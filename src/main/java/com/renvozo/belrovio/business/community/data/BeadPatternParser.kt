/*
 * Helpers for server values: they turn Beijing "yyyy-MM-dd HH:mm:ss" times into epoch millis via a
 * civil day count, check numeric post ids and accept only HTTPS URLs that have a host.
 */
package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.business.community.repository.CommunityException
import io.ktor.http.URLProtocol
import io.ktor.http.Url

internal object BeadPatternParser {
    private val timestampPattern = Regex("""(\d{4})-(\d{2})-(\d{2}) (\d{2}):(\d{2}):(\d{2})""")

    /** 返回自公历 0000-03-01 起的天数。 */
    fun toEpochDay(year: Int, month: Int, day: Int): Long {
        // January and February count toward the previous year so the leap day falls at year end;
        // toEpochDay(1970, 1, 1) is 719468.
        val y = year - if (month <= 2) 1 else 0
        val era = y / 400
        val yearOfEra = y - era * 400
        val dayOfYear = (153 * (month + if (month > 2) -3 else 9) + 2) / 5 + day - 1
        val dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear
        return era * 146097L + dayOfEra
    }

    /** "2024-05-01 08:00:00" in Beijing time (UTC+8) as epoch millis; other text is an invalid response. */
    fun parseBeijingToEpochMillis(value: String): Long {
        val f = timestampPattern.matchEntire(value.trim())?.groupValues?.drop(1)?.map(String::toInt)
            ?: throw CommunityException.InvalidResponse()
        val epochDay = toEpochDay(f[0], f[1], f[2]) - toEpochDay(1970, 1, 1)
        // Subtracting 8 hours converts to UTC: "1970-01-01 08:00:00" gives epochDay 0 and 0 ms.
        return ((epochDay * 24 + f[3] - 8) * 3600 + f[4] * 60 + f[5]) * 1000L
    }

    fun requirePostId(postId: String): String {
        val normalized = postId.trim()
        // " 42 " returns "42"; "0" or "abc" throws IllegalArgumentException.
        require(normalized.toLongOrNull()?.takeIf { it > 0L } != null) { "postId 必须是有效的服务端数字 ID" }
        return normalized
    }

    fun validHttpsUrlOrNull(value: String): String? {
        val normalized = value.trim()
        // Parse errors become null; the trimmed text is returned only for https with a non-blank
        // host.
        return runCatching {
            val url = Url(normalized)
            if (url.protocol == URLProtocol.HTTPS && url.host.isNotBlank()) normalized else null
        }.getOrNull()
    }

}

internal fun String.parseBeijingToEpochMillis(): Long = BeadPatternParser.parseBeijingToEpochMillis(this)
