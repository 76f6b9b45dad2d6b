/*
 * Holds selected ids in a LinkedHashSet, keeping insertion order without duplicates.
 */
package com.renvozo.belrovio.business.creation

import java.util.LinkedHashSet

class SelectionState {
    val selectedIds = LinkedHashSet<String>()
}
