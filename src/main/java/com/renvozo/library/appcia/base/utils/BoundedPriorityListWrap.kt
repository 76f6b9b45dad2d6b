/*
 * Keeps at most maxSize elements in list, re-sorted by comparator after each accepted add, so the
 * last element ranks lowest.
 */
package com.renvozo.library.appcia.base.utils

import java.util.Comparator
import java.util.LinkedList

/**
 * 有限大小优先级List封装类，容量满后添加元素时会去除不符合优先级要求的元素
 *
 * @property maxSize 最大大小
 * @property list 原始List
 * @property comparator 排序比较器
 */
class BoundedPriorityListWrap<E> constructor(
    private val maxSize: Int,
    private val list: LinkedList<E>,
    private val comparator: Comparator<in E>
) {

    val origin: LinkedList<E>
        get() = list

    fun add(element: E): Boolean {
        return addEx(element).first
    }

    /**
     * Returns whether the element was kept, together with the element evicted to make room, or
     * null when nothing was evicted.
     */
    fun addEx(element: E): Pair<Boolean, Any?> {
        var remove: Any? = null
        return if (list.size < maxSize) {
            list.add(element)
            list.sortWith(comparator)
            true to remove
        } else if (comparator.compare(element, list.peekLast()) < 0) {
            remove = list.pollLast()
            list.add(element)
            list.sortWith(comparator)
            true to remove
        } else false to null
    }

}
