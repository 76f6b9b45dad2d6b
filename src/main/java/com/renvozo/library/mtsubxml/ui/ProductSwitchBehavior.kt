/*
 * Holds an optional locked viewport height and a flag for animating content bounds.
 */
package com.renvozo.library.mtsubxml.ui

data class ProductSwitchBehavior(
    val lockedViewportHeight: Int?,
    val animateContentBounds: Boolean,
)
