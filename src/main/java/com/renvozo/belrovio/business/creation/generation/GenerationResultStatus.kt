/*
 * Two-valued status marking a generation result as saved or unsaved.
 */
package com.renvozo.belrovio.business.creation.generation

internal enum class GenerationResultStatus {
    SAVED,
    UNSAVED
}
