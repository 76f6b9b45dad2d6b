/*
 * Sorts memory records in descending total_pss order, with null records placed after all non-null
 * ones.
 */
package com.renvozo.library.appcia.memory.core

import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord

import java.util.Comparator

/**
 * 内存占用情况比较器
 */
internal class MRComparator : Comparator<MemoryRecord?> {
    override fun compare(o1: MemoryRecord?, o2: MemoryRecord?): Int {
        if (o1 == null && o2 == null) {
            return 0
        } else if (o1 == null) {
            return 1
        } else if (o2 == null) {
            return -1
        }

        return when {
            // A smaller o1 returns 1 so it sorts later; equal values give 0.
            o1.total_pss < o2.total_pss -> 1
            o1.total_pss > o2.total_pss -> -1
            else -> 0
        }
    }
}
