/*
 * Turns one captured value and two arguments into one of four actions picked by the kind in a.
 * Kinds 0, 1 and the last only cast their inputs and forward them. Kind 2 is a composable body: it
 * takes the composer and change flags as arguments and emits one layout node measured as a
 * top-start Box over a full-size modifier. It adds semantics outside release builds and composes
 * the captured content inside that node.
 */
package androidx.compose.foundation.layout

import androidx.compose.foundation.gestures.r
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.renvozo.belrovio.foundation.environment.Env
import env.AppEnvHolder
import io.ktor.util.StringValuesBuilder

/* Two-argument callback whose body is chosen by [a]; [b] holds the captured value. */
class i_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        return when (a) {
            0 -> Arrangement.Absolute.b(b as Alignment.Horizontal, first as Int, second as LayoutDirection)
            1 -> WrapContentElement.Companion.c(b as Alignment.Vertical, first as IntSize, second as LayoutDirection)
            2 -> {
                val content = b as (Any?, Any?) -> Any?
                val composer = first as Composer
                val changed = second as Int
                // With changed = 2 the low two bits read 2, so the parameters count as unchanged
                // and the group may be skipped; with changed = 0 the body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(754220815, changed, -1, "com.renvozo.belrovio.foundation.basic.BaseActivity.setComposeContent.<anonymous>.<anonymous> (BaseActivity.kt:33)")
                    val fillSize = Modifier.fillMaxSize()
                    // Both branches open and close a replace group, so the slot layout stays
                    // balanced whichever environment is current.
                    val testTagModifier = when (AppEnvHolder.currentEnv) {
                        Env.RELEASE -> {
                            composer.startReplaceGroup(2018684043)
                            composer.endReplaceGroup()
                            Modifier
                        }
                        else -> {
                            composer.startReplaceGroup(2018566305)
                            val semantics0 = composer.rememberedValue()
                            // The r(10) value is built on the first pass and stored in the
                            // composer, so later passes reuse that same instance.
                            val semantics = if (semantics0 == Composer.Companion.Empty) r(10).also { composer.updateRememberedValue(it) } else semantics0
                            val semanticsModifier = Modifier.semantics(mergeDescendants = false, properties = semantics as SemanticsPropertyReceiver.() -> Unit)
                            composer.endReplaceGroup()
                            semanticsModifier
                        }
                    }
                    val content0 = fillSize.then(testTagModifier)
                    val boxMeasure = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    // The key hash, composition locals and materialized modifier are pushed onto
                    // the node below together with the measure policy.
                    val boxKey = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val boxProvided = composer.currentCompositionLocalMap
                    val boxBase = ComposedModifierKt.materializeModifier(composer, content0)
                    val boxFactory = ComposeUiNode.Companion.Constructor
                    // With no applier the node cannot be emitted, so the failure is reported
                    // before the node is started.
                    if (composer.applier == null) ComposablesKt.invalidApplier()
                    composer.startReusableNode()
                    // A new node is built only while inserting; on recomposition the existing node
                    // is reused and the updater pushes only changed values.
                    if (composer.inserting) composer.createNode(boxFactory) else composer.useNode()
                    Updater.constructor_impl(composer).let {
                        Updater.set_impl_2(it, boxMeasure, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl_2(it, boxProvided, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.set_impl_2(it, boxKey, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.set_impl_2(it, boxBase, ComposeUiNode.Companion.SetModifier)
                        BoxScopeInstance
                        // Passing 0 as the change flags leaves the content to compare its own
                        // inputs.
                        content(composer, 0)
                        composer.endNode()
                        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping leaves the group, node included, as it was.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val builder = b as StringValuesBuilder
                val name = first as String
                val values = second as List<String>
                builder.c(values, name)
                Unit
            }
        }
    }
}
