/*
 * Pairs an id and creation source with a drawing count.
 */
package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.business.creation.CreationSource

data class GenerationSuccessAnalytics(
    val id: Long,
    val source: CreationSource,
    val drawingCount: Int,
)
