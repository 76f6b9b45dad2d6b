/*
 * Comparators that order specs ascending by sort, and map entries by value, largest first.
 */
package com.renvozo.belrovio.business.melnelin.data

import java.util.Comparator

    val KIT_SORT_KEY_COMPARATOR: Comparator<ConfigSpecDto> = compareBy { it.sort }

    val KIT_STATUS_COMPARATOR: Comparator<Map.Entry<String, Int>> = compareByDescending { it.value }
