package com.renvozo.belrovio.business.clipboard

import java.security.MessageDigest

class ClipboardRedemptionHistory(
    private val reader: () -> String?,
    private val writer: (String) -> Unit
) {
    /**
     * Stored as one fingerprint per line; null, empty or blank lines give no entries.
     */
    fun loadFingerprints(): List<String> = reader()
        ?.lineSequence()
        ?.filter(String::isNotBlank)
        ?.toList()
        .orEmpty()

    // Moves the fingerprint to the end and keeps only the newest 20 entries.
    fun recordFingerprint(fingerprint: String) {
        // Example: with 20 stored and a new one, the oldest is dropped; a repeat is only moved.
        val updated = loadFingerprints()
            .filterNot { it == fingerprint }
            .plus(fingerprint)
            .takeLast(20)
        writer(updated.joinToString("\n"))
    }

    object Fingerprint {
        // SHA-256 hex digest of the account id and the trimmed text, separated by a NUL character.
        fun compute(text: String, accountId: String): String {
            // Trimming makes text that differs only in surrounding whitespace match.
            val normalizedText = text.trim()
            val source = "$accountId\u0000$normalizedText"
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(source.toByteArray())
            // Each byte becomes two lowercase hex digits (10 gives "0a"), so the result is 64
            // characters.
            return digest.joinToString(separator = "") { byte ->
                (byte.toInt() and 0xff).toString(16).padStart(2, '0')
            }
        }
    }
}
