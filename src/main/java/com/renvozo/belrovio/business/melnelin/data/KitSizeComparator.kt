/*
 * Orders ConfigSpecDto values by how many colors each holds, fewest first.
 */
package com.renvozo.belrovio.business.melnelin.data

import java.util.Comparator

    val KIT_SIZE_COMPARATOR = Comparator { k1: ConfigSpecDto, k2: ConfigSpecDto -> k1.colors.size.compareTo(k2.colors.size) }
