/*
 * One callable that switches on kind: with 0 it indexes the target list by the numeric input and
 * returns null, and with any other kind it disposes the target handle and returns Unit.
 */
package com.renvozo.belrovio.business.profile.self

import kotlinx.coroutines.DisposableHandle

// kind 0：按下标取列表项，内容类型为 null；其他：完成时释放 handle
class DispatchLambda(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(input: Any?): Any? {
        // A target of the wrong type for its kind fails with a ClassCastException.
        when (kind) {
            0 -> {
                (target as List<*>)[(input as Number).toInt()]
                return null
            }
            else -> {
                (target as DisposableHandle).dispose()
                return Unit
            }
        }
    }
}
