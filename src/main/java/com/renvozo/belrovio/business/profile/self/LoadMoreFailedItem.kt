package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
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
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.renvozo.belrovio.R

/**
 * Retry row shown after loading more relationships fails. The whole full-width, 48 dp tall box is
 * the tap target.
 */
class LoadMoreFailedItem(
    val viewModel: RelationshipsViewModel,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        val composer = second as Composer
        val changed = third as Int
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // This key matches the one RelationshipsListBuilder registers this lambda under.
                ComposerKt.traceEventStart(
                    -1760778149,
                    changed,
                    -1,
                    "com.renvozo.belrovio.business.profile.self.RelationshipsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RelationshipsScreen.kt:215)"
                )
            }
            val modifier = SizeKt.height_3ABfNKs(
                SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null),
                Dp.constructor_impl(48f)
            )
            // The retry callback is remembered per view model instance.
            val changedInstance = composer.changedInstance(viewModel)
            // Composer.Empty means nothing has been stored in this slot yet, which is the case on
            // first composition.
            var onRetry = composer.rememberedValue()
            // When the view model changes, the stored reference is replaced, so taps go to the
            // current instance.
            if (changedInstance || onRetry === Composer.Empty) {
                onRetry = viewModel::retryLoadMore
                composer.updateRememberedValue(onRetry)
            }
            // Clickable wraps the sized modifier, so the tap area covers the full row rather than
            // just the text.
            val clickableModifier = ClickableKt.`clickable_oSLSa3U$default`(
                modifier,
                false,
                null,
                null,
                null,
                onRetry as () -> Unit,
                15,
                null
            )
            val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false)
            val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(composer, clickableModifier)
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
            androidx.compose.animation.g_2.c(nodeCompanion, updater, policy, updater, localMap)
            Updater.set_impl_2(
                updater,
                materialized,
                androidx.compose.animation.d_2.b(nodeCompanion, updater, hashCode, updater)
            )
            // The hint text becomes the box's only child because it is emitted before endNode.
            TextKt.Text_Nvy7gAk(
                StringResources_androidKt.stringResource(
                    R.string.profile_relationship_load_more_failed,
                    composer,
                    0
                ),
                null,
                RelationshipHintTextColor,
                null,
                TextUnitKt.getSp(12),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                24960,
                0,
                262122
            )
            // This closes the node opened by startReusableNode.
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
