/*
 * Lists three crop drag targets, and reordering these constants changes their ordinal values.
 */
package com.renvozo.belrovio.business.creation.decompose

enum class CropDragTarget {
    MOVE,
    TOP_LEFT,
    BOTTOM_RIGHT
}
