/*
 * Holds two preview states, one for the user's own creations and one for purchased patterns, each
 * defaulting to a fresh CreationPreviewState.
 */
package com.renvozo.belrovio.business.creation

/**
 * 创作中心 UI 状态
 */
data class CreationUiState(
    val myCreations: CreationPreviewState = CreationPreviewState(),
    val purchasedPatterns: CreationPreviewState = CreationPreviewState()
) {
    override fun toString(): String =
        "CreationCenterUiState(myCreations=$myCreations, purchasedPatterns=$purchasedPatterns)"
}
