/*
 * Enumerates three server environments, PRE, BETA and RELEASE, in that ordinal order.
 */
package com.renvozo.belrovio.foundation.runtime

enum class ServerEnvironment {
    PRE,
    BETA,
    RELEASE,
}
