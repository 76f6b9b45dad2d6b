/*
 * Function object whose behaviour is fixed by the mode given at construction; the mode 0 path
 * forwards a declaration type through default and yields Unit.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.snapshots.tooling.SnapshotObserverKt
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType

class DeclarationTypeAction(
    private val default: (Any?) -> Any?,
    private val finalType: (Any?) -> Any?,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(type: Any?): Any? {
        // mode 0：处理声明类型选择；其余模式交给快照辅助方法
        return when (mode) {
            0 -> {
                // Throws for null or for any argument that is not a ContentDeclarationType.
                val declarationType = type as ContentDeclarationType
                default.invoke(androidx.compose.animation.core.b_2(5, finalType, declarationType))
                Unit
            }
            else -> SnapshotObserverKt.b(default, finalType, type)
        }
    }
}
