/*
 * Kind 0 is a predicate telling whether a kit's id equals the state's current string, so a null
 * state never matches a non-null id; other kinds store a boolean into the state.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import app.melnelin.MelneLinKit

class FilterMatchHandler(
    val state: MutableState<*>,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val kit = arg as MelneLinKit
            kit.kitId == state.value as String?
        }
        else -> {
            val checked = arg as Boolean
            (state as MutableState<Boolean>).value = checked
            Unit
        }
    }
}
