package com.renvozo.belrovio.business.update.model

/**
 * Decision produced by an app update check.
 */
enum class AppUpdateDecision {
    /**
     * Callers receive this decision after an ignored optional update has already been turned into
     * NO_UPDATE.
     */
    NO_UPDATE,
    OPTIONAL_UPDATE,
    FORCE_UPDATE
}
