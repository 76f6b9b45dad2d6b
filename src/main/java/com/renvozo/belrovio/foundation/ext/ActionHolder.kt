/*
 * Holds one nullable action that a single click dispatch fills, then clears.
 */
package com.renvozo.belrovio.foundation.ext

/** 暂存待执行的点击动作，供生命周期受限的回调读取。 */
internal class ActionHolder {
    var action: (() -> Unit)? = null
}
