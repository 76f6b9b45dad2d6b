/*
 * Lists three drag targets, START, END and PAN, and their declaration order fixes each ordinal.
 */
package com.renvozo.belrovio.business.creation.decompose

enum class AlignmentDragTarget {
    START,
    END,
    PAN
}
