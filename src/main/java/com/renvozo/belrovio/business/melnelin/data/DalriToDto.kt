/*
 * Wraps the root brand list, so a payload without brands decodes to an empty list.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.Serializable

@Serializable
data class DalriToDto(
    val brands: List<ConfigBrandDto> = emptyList()
)
