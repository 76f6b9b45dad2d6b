/*
 * Serializable record of declaration info.
 */
package com.renvozo.belrovio.business.publish.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys decode to empty defaults, and the URI list is read and written under
 * auth_proof_url.
 */
@Serializable
data class DeclareInfoDto(
    @SerialName("auth_proof_url")
    val authorizationProofUris: List<String> = emptyList(),
    val creator: String = "",
)
