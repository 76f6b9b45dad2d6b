/*
 * One legend entry: display key, opaque ARGB color, and the count of cells using it.
 */
package com.renvozo.belrovio.business.creation.decompose

data class BlueprintRenderColor(
    val key: kotlin.String,
    val color: kotlin.Int,
    val count: kotlin.Int,
)
