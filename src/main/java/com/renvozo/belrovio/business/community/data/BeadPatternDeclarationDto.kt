/*
 * Serializable declaration record; creator defaults to empty when absent.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternDeclarationDto(
    val creator: String = "",
)
