package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp

/**
 * Draws a 22 dp spinner centred in a full-width row 48 dp tall. It is held as
 * ProfileScreenComposables.loadingIndicatorLambda.
 */
class LoadingIndicatorItem : (Any?, Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        val composer = second as Composer
        val changed = third as Int
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1520562830,
                    changed,
                    -1,
                    "com.renvozo.belrovio.business.profile.self.ComposableSingletons\$ProfileScreenKt.lambda\$-1520562830.<anonymous> (ProfileScreen.kt:582)"
                )
            }
            val companion = Modifier.Companion
            val modifier = SizeKt.height_3ABfNKs(
                SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
                Dp.constructor_impl(48f)
            )
            val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false)
            // This hash is captured before the node is opened and is written onto the node below.
            val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor: () -> ComposeUiNode = nodeCompanion.constructor
            // Emitting a node needs an applier, and invalidApplier throws when there is none.
            if (composer.applier == null) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // The layout node is created on first composition and reused on recomposition.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = Updater.constructor_impl(composer)
            // The measure policy and composition locals are set on the node before the modifier is
            // applied.
            androidx.compose.animation.g_2.c(nodeCompanion, updater, policy, updater, localMap)
            Updater.set_impl_2(
                updater,
                materialized,
                androidx.compose.animation.d_2.b(nodeCompanion, updater, hashCode, updater)
            )
            // Because it is emitted between the node start and endNode, the spinner becomes the
            // Box's only child.
            ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(22f)),
                ProfileAccentColor,
                Dp.constructor_impl(2f),
                0L,
                0,
                0.0f,
                composer,
                438,
                56
            )
            // This closes the node opened by startReusableNode, and every path that opens it must
            // reach this call.
            composer.endNode()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
