/*
 * Declares a closed set of two values, POSITION and SIZE, for an alignment adjustment.
 */
package com.renvozo.belrovio.business.creation.decompose

enum class AlignmentAdjustment {
    POSITION,
    SIZE
}
