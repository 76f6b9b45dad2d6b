/*
 * Defines the two unlock modes a pattern can have: free or coin.
 */
package com.renvozo.belrovio.business.publish.model

enum class PatternUnlockType {
    FREE,
    COIN,
}
