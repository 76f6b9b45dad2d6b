/*
 * Declares four creation generation phases, from selecting through to result.
 */
package com.renvozo.belrovio.business.creation.generation

enum class CreationGenerationPhase {
    SELECTING,
    CONFIRMING,
    LOADING,
    RESULT
}
