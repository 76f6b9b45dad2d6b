/*
 * Defines the two publish states a pattern can be in.
 */
package com.renvozo.belrovio.business.publish.model

enum class PatternPublishStatus {
    UNPUBLISHED,
    PUBLISHED,
}
