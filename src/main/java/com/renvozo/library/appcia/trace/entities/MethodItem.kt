package com.renvozo.library.appcia.trace.entities

/**
 * One method call of a slow trace: the method id, its duration in ms, its depth in the stack,
 * when it was entered, and how many adjacent calls were merged into it. cpuTime stays -1 while
 * unknown.
 */
class MethodItem(
    @JvmField var methodId: Int,
    @JvmField var durTime: Int,
    @JvmField var depth: Int,
    @JvmField var enterTime: Int
) {
    @JvmField
    var count = 1

    @JvmField
    var cpuTime = -1

    /** Adds one more call of the same method at the same depth. */
    fun mergeMore(time: Int) {
        count++
        durTime += time
    }
}
