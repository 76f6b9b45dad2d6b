/*
 * Defines a fixed set of four content declaration values.
 */
package com.renvozo.belrovio.business.publish.model

enum class ContentDeclarationType {
    NONE,
    ORIGINAL,
    DERIVATIVE,
    REPOST,
}
