/*
 * Finds a share code in pasted text that mentions a host keyword, checked case-insensitively;
 * codes are 4 to 32 letters, digits, underscores or hyphens.
 */
package com.renvozo.belrovio.business.share

object ShareCodeExtractor {

    val hostKeywords = listOf("belrovio", "s.renvozo.com")
    val hashtagCodePattern = Regex("""#([A-Za-z0-9_-]{4,32})#""")
    val queryCodePattern = Regex("""[?&]c=([A-Za-z0-9_-]{4,32})""")
    val textCodePattern = Regex("""分享码[：:]\s*([A-Za-z0-9_-]{4,32})""")

    fun extractShareCode(text: String?): String? {
        val normalized = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (!hostKeywords.any { normalized.lowercase().contains(it) }) return null
        // The hashtag form wins over the ?c= or &c= query form, which wins over the labelled form:
        // "belrovio #Ab12# ?c=Zz99" gives Ab12, with case kept.
        val value = hashtagCodePattern.find(normalized)?.groupValues?.getOrNull(1)
            ?: queryCodePattern.find(normalized)?.groupValues?.getOrNull(1)
            ?: textCodePattern.find(normalized)?.groupValues?.getOrNull(1)
        return value
    }
}
