/*
 * Keeps three numbered slots (1-3, stored at indices 0-2), or else a name with a list of counts
 * that is shown only by toString. The no-argument constructor makes two IntArrays filled with -1.
 * setSlot and getSlot use slots, while setSlotLimit and pickSlot use names, and every slot method
 * casts to IntArray.
 */
package app.billing.util

import androidx.core.math.MathUtils
import java.io.Serializable

class SlotTracker {
    val kind: Int
    val names: Serializable
    val slots: Any

    constructor() {
        kind = 0
        names = IntArray(3) { -1 }
        slots = IntArray(3) { -1 }
    }

    constructor(name: String, counts: ArrayList<Int>) {
        kind = 1
        this.names = name
        this.slots = counts
    }

    /**
     * 设置槽位的索引值
     * @param slot 槽号 1-3
     */
    fun setSlot(slot: Int, index: Int) {
        // An index of -1 is ignored, so this method cannot reset a slot.
        if (slot - 1 !in 0..2 || index == -1) return
        (this.slots as IntArray)[slot - 1] = index
    }

    /**
     * 设置槽位的值，按上限截取；上限不大于0时置为-1
     * @param slot 槽号 1-3
     */
    fun setSlotLimit(slot: Int, index: Int, max: Int) {
        // E.g. slot 2, index 7, max 5 stores 4, while max 0 stores -1.
        if (slot - 1 !in 0..2) return
        (this.names as IntArray)[slot - 1] = if (max <= 0) -1 else MathUtils.clamp(index, 0, max - 1)
    }

    /**
     * 取一个槽位，在上限内的值
     * @param slot 槽号 1-3
     */
    fun getSlot(slot: Int, max: Int): Int {
        if (max <= 0 || slot - 1 !in 0..2) return 0
        val value = (slots as IntArray)[slot - 1]
        // An unset slot gives 0, and a stored 9 with max 4 gives 3.
        if (value == -1) return 0
        return MathUtils.clamp(value, 0, max - 1)
    }

    /**
     * 返回上限内可用的索引值：
     * - 槽号无效时，返回截取到范围内的defaultValue
     * - 已存的值在范围内时返回它，否则defaultValue在范围内时返回defaultValue，都不在时返回0
     * @param slot 槽号 1-3
     * @param max 上限值
     * @param defaultValue 默认值
     * @return 返回符合要求的索引，范围是[0, max-1]
     */
    fun pickSlot(slot: Int, max: Int, defaultValue: Int): Int {
        if (max <= 0) return 0
        if (slot - 1 !in 0..2) return MathUtils.clamp(defaultValue, 0, max - 1)
        val value = (names as IntArray)[slot - 1]
        // E.g. with max 5 and default 2, a stored -1 or 7 gives 2. With default 8 it gives 0.
        if (value in 0 until max) return value
        if (defaultValue in 0 until max) return defaultValue
        return 0
    }

    override fun toString(): String {
        return when (kind) {
            1 -> {
                // E.g. name "a" with counts [1, 2] gives "a ; 1;2", and empty counts give "a ".
                val counts = slots as ArrayList<*>
                "$names " + (if (counts.isEmpty()) "" else "; " + counts.joinToString(";"))
            }
            else -> super.toString()
        }
    }
}
