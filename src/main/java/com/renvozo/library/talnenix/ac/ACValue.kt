package com.renvozo.library.talnenix.ac

/**
 * The subscription SDK's server addresses for each environment (0 online, 1 pre, 2 beta, 3 dev).
 * The hosts are placeholders; the `belrovio.server` setting, read by the callers first, points
 * the SDK at a server on this machine.
 */
object ACValue {
    /** Whether this is the maker's own build; none here is, so a request carries only a configured gid. */
    val isOrig: Boolean = false

    fun getBaseUrl(envType: Int): String? = when (envType) {
        0 -> "https://api.subscription.example"
        1 -> "https://pre.api.subscription.example"
        2 -> "https://beta.api.subscription.example"
        3 -> "https://dev.api.subscription.example"
        else -> null
    }

    fun getConfigBaseUrl(envType: Int): String = when (envType) {
        1 -> "https://pre.config.subscription.example"
        2 -> "https://beta.config.subscription.example"
        3 -> "https://dev.config.subscription.example"
        else -> "https://config.subscription.example"
    }
}
